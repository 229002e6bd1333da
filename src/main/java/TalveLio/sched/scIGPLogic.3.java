package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Helpers that build student IBC, transcript year, credits grid and test lookup data.
 */
public class scIGPLogic {
	
	//gets student IBC codes associated with Vocational Years
	//uses the 2015 IBC codes and falls back to the 2017 codes if no description is found; years below 1500 use the old codes
	private static HashMap 	getStuIbcInfo(String vocyearS, String ibcS, String sidnoS, HashMap oldibccodesHM, HashMap ibccodes2015HM, HashMap ibccodes2017HM, HashMap inallstuibcHM) {
		// The passed in map is updated in place and also returned.
		HashMap allstuibcHM = inallstuibcHM; //hashmap containing vector of vectors with each student's IBC info, indexed on sidno

		boolean useOldCodes = false; //flag to determine whether to use old IBC codes or new IBC codes
		
		try {

			// An empty or non-numeric year leaves useOldCodes false, so the new codes are used.
			if (!vocyearS.equals("")) {
				
				int voyearI=Integer.parseInt(vocyearS);
				
				if (voyearI < 1500) {
					
					useOldCodes = true;
				}
			}
			
		} catch (Exception e) {}
		
		try {
			
			PCLPamsTokenizer pt= new PCLPamsTokenizer(ibcS,",");  //drill through IBC Associations
			
			// Guards against a code repeated within this one ibcS list.
			Vector addedV=new Vector(1,1); //to keep track of what's been added to avoid duplicates
			
			while (pt.hasMoreTokens()) {
				
				String ibccdS=pt.nextToken(); //individual IBC code
				
				if (ibccdS.equals("")) continue; //skip invalid codes
				
				if (addedV.contains(sidnoS + "^" + vocyearS + "^" + ibccdS)) continue; //no duplicates
				
				addedV.add(sidnoS + "^" + vocyearS + "^" + ibccdS);
				
				String descS="";
				
				if (useOldCodes) {
					
					//use old codes
					try {
						if (oldibccodesHM.containsKey(ibccdS)) {
							
							descS=StringUtil.scrub((String) oldibccodesHM.get(ibccdS)); //old ibc code description
						}
						
					} catch (Exception e) {}
					
				} else {
					
					//use new codes
					try {
						
						//look for matching IBC description associated with 2015 IBC codes
						if (ibccodes2015HM.containsKey(ibccdS)) {
							
							descS=StringUtil.scrub((String) ibccodes2015HM.get(ibccdS)); //2015 ibc code description
						}
						
						//try to use the 2017 IBC data for the description if no description found from the 2015 IBC data
						if (descS.equals("") && ibccodes2017HM.containsKey(ibccdS)) {
							
							descS=StringUtil.scrub((String) ibccodes2017HM.get(ibccdS)); //2017 ibc code description
						}
						
					} catch (Exception e) {}
				}
				
				// A row is stored even when no description was found, with descS left empty.
				Vector ibcinfoV=new Vector(1,1); //student IBC info collector for one IBC code
				
				ibcinfoV.addElement(vocyearS); //add vocational year
				ibcinfoV.addElement(ibccdS); //add IBC code
				ibcinfoV.addElement(descS); //add IBC description
				ibcinfoV.addElement(sidnoS); //add student ID
				
				//find existing vector of vectors for this sidno
				Vector stusibcsV=new Vector(1,1); //vector of vectors with student's ibc associations
				
				// Rows already stored for this student by earlier calls are checked too, so a year
				// and code pair is never stored twice per student.
				if (allstuibcHM.containsKey(sidnoS)) stusibcsV=(Vector) allstuibcHM.get(sidnoS);

				boolean addBool=true; //flag to indicate whether to add new entry
				
				try {
					
					//check if student IBC code and Vocational Year already exists
					for (int s=0; s<stusibcsV.size(); s++) {

						Vector rowV=(Vector) stusibcsV.elementAt(s); //existing student ibc row
							
						// Relies on column 0 holding the vocational year and column 1 the IBC
						// code, the order set below.
						if (rowV.elementAt(0).toString().trim().equals(vocyearS) && rowV.elementAt(1).toString().trim().equals(ibccdS)) {

							addBool=false;
							break;
						} 
					}
				
				} catch (Exception ee) {

					ee.printStackTrace();
				}
				
				if (addBool) {
					
					stusibcsV.addElement((Vector) ibcinfoV.clone());  //add new entry for this IBC code
					ibcinfoV=null;
					
					allstuibcHM.put(sidnoS,(Vector) stusibcsV.clone()); //update student's stored IBC info
				}
				
				stusibcsV=null;
			}
			
			addedV=null;
			pt=null;
			
		} catch (Exception e) {e.printStackTrace();}

		return allstuibcHM;
	}
	
	//build transcript year
	private static String buildTransYear(Vector transrowV,PamsData stutransPD) {
		
		String tscriptyrS=""; //transcript year
		
		try {
			

			String yrS1S=transrowV.elementAt(stutransPD.getColumnIndex("S1year")).toString(); 
			String yrS2S=transrowV.elementAt(stutransPD.getColumnIndex("S2year")).toString(); 
			String yrFS=transrowV.elementAt(stutransPD.getColumnIndex("FinalYear")).toString(); 
			
			if (!yrFS.equals("")) tscriptyrS=yrFS;
			else if (!yrS2S.equals("")) tscriptyrS=yrS2S;
			else if (!yrS1S.equals("")) tscriptyrS=yrS1S;
			
		} catch (Exception e) {e.printStackTrace();}
		
		//if transcript year found, compute two year value reflecting YR/YR and pad with leading zeros if needed
		if (!tscriptyrS.equals("")) {
			
			try {
				//build year based on last two digits of semester year
				if (tscriptyrS.length()<2) tscriptyrS="0"+tscriptyrS;
				
				// Treats the year as two digits, e.g. "17" gives "1617" and "5" gives "0405";
				// non-numeric input is returned as it stands.
				String newtransyrS=String.valueOf(Integer.parseInt(tscriptyrS)-1);
				
				// "00" minus 1 gives "-1", so it wraps to "99", giving "9900".
				if (tscriptyrS.equals("00")) newtransyrS="99";
				
				if (newtransyrS.length()<2) newtransyrS="0"+newtransyrS;
				
				tscriptyrS=newtransyrS+tscriptyrS;
				
			} catch (Exception e) {e.printStackTrace();}
		}
		
		return tscriptyrS;
	}

	//build previous year from passed in year string
	private static String buildprevyr(String yrS) {
		
		// Expects a four digit YY/YY value; e.g. "1617" gives "1516" and "0001" gives "9900".
		// Input that fails to parse is returned unchanged.
		String prevyrS=yrS;
		
		try {
		
			//left half of year
			String pyr1S=String.valueOf(Integer.parseInt(yrS.substring(0,2))-1);
				
			if (pyr1S.equals("-1")) pyr1S="99";
		
			//right half of year
			String pyr2S=String.valueOf(Integer.parseInt(yrS.substring(2))-1);
				
			if (pyr2S.equals("-1")) pyr2S="99";
			
			while (pyr1S.length()<2) pyr1S="0"+pyr1S;
			while (pyr2S.length()<2) pyr2S="0"+pyr2S;
			
			prevyrS=pyr1S+pyr2S;
				
		} catch (Exception e) {e.printStackTrace();}
		
		return prevyrS;
	}
	
	//build next year from passed in year string
	private static String buildnextyr(String yrS) {
		
		// e.g. "1617" gives "1718" and "9900" gives "0001"; input that fails to parse is returned
		// unchanged.
		String nextyrS=yrS;
		
		try {
		
			//left half of year
			String nyr1S=String.valueOf(Integer.parseInt(yrS.substring(0,2))+1);
				
			if (nyr1S.equals("100")) nyr1S="00";
		
			//right half of year
			String nyr2S=String.valueOf(Integer.parseInt(yrS.substring(2))+1);
				
			if (nyr2S.equals("100")) nyr2S="00";
			
			while (nyr1S.length()<2) nyr1S="0"+nyr1S;
			while (nyr2S.length()<2) nyr2S="0"+nyr2S;
			
			nextyrS=nyr1S+nyr2S;
				
		} catch (Exception e) {e.printStackTrace();}
		
		return nextyrS;
	}	
	
	//build comma separated description list from a CSV of "code description" entries
	private static String 	buildDescription(String desclineS) {
		String outdipltypeS=""; //final formatted description line
			
		try {
			//split into code/description entries
			String[] codedescS=desclineS.split(",");
			
			for (int c=0; c<codedescS.length; c++) {
				String descS="";
				String lineS=codedescS[c].trim();
				// Entries without a space carry no description and are dropped, e.g. "A1 Honors,
				// B2, C3 Core Studies" gives "Honors, Core Studies".
				if (lineS.contains(" ")) descS=lineS.substring(lineS.indexOf(" ",0)+1).trim(); 
				if (!descS.equals("")) {
					if (!outdipltypeS.equals("")) outdipltypeS+=", ";
					outdipltypeS+=descS;
				}
			}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return outdipltypeS;
	}
	
	//add/update row used to setup credits earned grid rows
	//ingtrowsV = existing grid rows (column 0 = course, column 1 = credits)
	//courseS - course to match against column 0 of the grid rows
	//credearnedF - credits to add to a matching row's credits
	//rowV - row to add if no matching course row exists
	//updatecredBool = flag to indicate whether credits of a matching row are summed; if false the new row's credits are blanked
	private static Vector addUpdateRow(Vector ingtrowsV,String courseS,float credearnedF,Vector rowV,boolean updatecredBool) {
		// Vector.clone is shallow, so summing credits below also changes the matching row object
		// still held in ingtrowsV.
		Vector gtrowsV=(Vector) ingtrowsV.clone();
		
		try {
			//blank the credits value of the new row if credits are not being updated
			try {
				// This changes the caller's rowV before it is cloned into the grid.
				if (!updatecredBool) rowV.setElementAt("",1);
			} catch (Exception cse) {cse.printStackTrace();}
			
			if (gtrowsV.size() > 0) {
				
				boolean foundB=false; //flag to indicate row found in grid
				
				// There is no break, so every row with this course gets the sum, e.g. credits
				// "1.5" plus 0.5 gives "2.0".
				for (int g=0; g<gtrowsV.size(); g++) {
					
					Vector growV=(Vector) gtrowsV.elementAt(g);
					
					String gcourseS=growV.elementAt(0).toString().trim();
					
					String credS=growV.elementAt(1).toString().trim();
					
					if (gcourseS.equals(courseS)) {
						foundB=true;
						
						if (updatecredBool) growV.setElementAt(String.valueOf(parseCredit(credS)+credearnedF),1); 
						
						gtrowsV.setElementAt((Vector) growV.clone(),g);
					}
				}
				//add row only if no row for this course exists
				if (!foundB) gtrowsV.addElement((Vector) rowV.clone());
			
			} else gtrowsV.addElement((Vector) rowV.clone());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return (Vector) gtrowsV.clone();
	}
	
	//get test definitions (uuid -> label) for the valid test labels and their composite labels
	private static HashMap getTestDefinitions(PCLDataLink dlink,String countryS,String stateS,String districtS,HashMap validCollLabelsHM) {
		HashMap defHM=new HashMap();
		
		try {
			
			String validtestlabelS="";
			String compositelabelsS="";
			
			//build CSV lists of test labels and composite labels, skipping blank and repeated composite labels
			try {
				
				Iterator testIT=validCollLabelsHM.keySet().iterator();
				
				Vector usedV=new Vector(1,1);
				
				while (testIT.hasNext()) {
					
					String labelS=testIT.next().toString().trim();
					
					String complabelS=(String) validCollLabelsHM.get(labelS);
					
					// A label whose composite label is blank or already used is left out; HashMap
					// order decides which label is kept. An exception here ends the loop and the
					// lists built so far are used.
					if (!complabelS.equals("") && !usedV.contains(complabelS)) {
						
						usedV.addElement(complabelS);
						
						if (!validtestlabelS.equals("")) validtestlabelS+=",";
						validtestlabelS+=labelS;
						
						if (!compositelabelsS.equals("")) compositelabelsS+=",";
						compositelabelsS+=complabelS;
					}
				}
				
				usedV=null;
				
			} catch (Exception le) {le.printStackTrace();}
			
			validtestlabelS=StringUtil.formatCSV(validtestlabelS,false);
			compositelabelsS=StringUtil.formatCSV(compositelabelsS,false);
			
			ResultSet typeRS=dlink.executeQuery("select distinct tduuid,tdlabel from testdefinition,testtype where tdcountry='" +
					String.valueOf(countryS).replace("'","''") + "' and tdstate='" + String.valueOf(stateS).replace("'","''") + "' " +
					"and (tddistrict='900' or tddistrict='" + String.valueOf(districtS).replace("'","''") + "') " +
					"and (ttuuid=tdtypeuuid) " +
					"and tduuid is not null " +
					"and ttlabel in (" + validtestlabelS + ") " +
					"and tdlabel in (" + compositelabelsS + ") ");
			
			if (typeRS!=null) {
				
				while (typeRS.next()) {
					
					String uuidS=StringUtil.scrub(typeRS.getString("tduuid"));
					String labelS=StringUtil.scrub(typeRS.getString("tdlabel"));
					
					defHM.put(uuidS,labelS);
				}
			}
			
			try {
				if (typeRS!=null) {typeRS.close(); typeRS=null;}
			} catch (Exception ce) {}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return defHM;
	}
	
	//get test type records (uuid -> label) for the valid test labels
	private static HashMap getTestTypeRecords(PCLDataLink dlink,String countryS,String stateS,String districtS,HashMap validCollLabelsHM) {
		HashMap typeHM=new HashMap();
		
		try {
			
			String validtestlabelS="";
			String compositelabelsS="";
			
			//build CSV lists of test labels and composite labels, skipping repeated composite labels
			try {
				
				Iterator testIT=validCollLabelsHM.keySet().iterator();
				
				Vector usedV=new Vector(1,1);
				
				while (testIT.hasNext()) {
					
					String labelS=testIT.next().toString().trim();
					
					String complabelS=(String) validCollLabelsHM.get(labelS);
					
					// Unlike getTestDefinitions, a blank composite label is kept once.
					if (usedV.contains(complabelS)) continue;
					
					usedV.addElement(complabelS);
					
					if (!validtestlabelS.equals("")) validtestlabelS+=",";
					validtestlabelS+=labelS;
					
					if (!compositelabelsS.equals("")) compositelabelsS+=",";
					compositelabelsS+=complabelS;
				}
				
				usedV=null;
				
			} catch (Exception le) {le.printStackTrace();}
			
			validtestlabelS=StringUtil.formatCSV(validtestlabelS,false);
			compositelabelsS=StringUtil.formatCSV(compositelabelsS,false);
			
			ResultSet typeRS=dlink.executeQuery("select distinct ttuuid,ttlabel from testtype where ttcountry='" +
					String.valueOf(countryS).replace("'","''") + "' and ttstate='" + String.valueOf(stateS).replace("'","''") + "' " +
					"and (ttdistrict='900' or ttdistrict='" + String.valueOf(districtS).replace("'","''") + "') and ttuuid is not null " +
					"and ttlabel is not null and trim(ttlabel) in (" + validtestlabelS + ") ");
			
			if (typeRS!=null) {
				
				while (typeRS.next()) {
					
					String uuidS=StringUtil.scrub(typeRS.getString("ttuuid"));
					String labelS=StringUtil.scrub(typeRS.getString("ttlabel"));
					
					typeHM.put(uuidS,labelS);
				}
			}
			
			try {
				if (typeRS!=null) {typeRS.close(); typeRS=null;}
			} catch (Exception ce) {}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return typeHM;
	}
	
	//gets the descriptions for a list of codes and stores them under the passed in key
	private static HashMap getStudenNonVocDescriptions(HashMap incddescHM,String codesS,String hashmapkeyS,HashMap cddescHM) {
		// The passed in map is updated in place and also returned.
		HashMap codesdescHM=incddescHM;
		
		try {
				
			String dispvalueS="";
				
			//get Codes list description
			try {
				
				dispvalueS=getCodesDescriptions(codesS,"",null,cddescHM);
				
				codesdescHM.put(hashmapkeyS,dispvalueS); //hashmap of codes lists and associated descriptions
				
			} catch (Exception pte) {
				pte.printStackTrace();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return codesdescHM;
	}
	
	//sets Total (last) row of the credits grid of values
	//gridV = grid content
	//numcrsselcolsI = number of columns to total
	//subcolI, sidnocolI = columns that are not totaled
	private static Vector updateTotalRow(Vector gridV,int numcrsselcolsI,int reqcolI,boolean isLAA1stuBool,int subcolI,int sidnocolI) {
		Vector updatedV=(Vector) gridV.clone();
		
		try {
			
			//loop through each column and put the sum of its credits into the last (total) row
			for (int c=0; c<numcrsselcolsI; c++) {
				
				//reset totaled column value
				float ttlcredF=0f;
				
				//skip subject and Student ID columns
				if (c==subcolI || c==sidnocolI) continue;
				
				//get SUM of the column's credits
				for (int r=0; r<updatedV.size(); r++) {
					
					Vector rowV=(Vector) updatedV.elementAt(r);
					
					// The sum runs over every row including the last, so any value already in the
					// total row counts toward the new total.
					ttlcredF+=parseCredit(rowV.elementAt(c).toString());
				}
				
				// On an empty grid this index is -1, the exception is caught and the grid is
				// returned unchanged. A row lacking column c also ends totaling for all later
				// columns.
				Vector ttlrowV=(Vector) updatedV.elementAt(updatedV.size()-1); //total row
				
				//overwrite total row value with the new total if it is positive
				if (ttlcredF > 0) ttlrowV.setElementAt(String.valueOf(ttlcredF),c);
							
				updatedV.setElementAt((Vector) ttlrowV.clone(),updatedV.size()-1); //updated total row
			}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return updatedV;
	}
	
	//returns the credits value of the passed in String; nonnumeric and missing values give 0
	private static float parseCredit(String credvalS) {
		float cellcredF=0f; //parsed cell value
		
		try {
			// A null value throws and also gives 0; e.g. "2.5" gives 2.5 and "abc" gives 0.
			if (credvalS.equals("")) credvalS="0"; //missing Credit values imply no Credits Earned i.e. 0
			
			cellcredF=Float.parseFloat(StringUtil.scrub(credvalS));
			
		} catch (Exception pe) {	
			//no numeric value found
			cellcredF=0;
		}
		
		return cellcredF;
	}
	
	//get vector of Course State codes that are Art Courses
	private static Vector getArtStatecodes(PCLDataLink dlink) {
		
		Vector artstcodesV=new Vector();
		
		try {
			
			//get art course state codes
			ResultSet artRS= dlink.executeQuery("select distinct cocode from coursestate where " +
					"cocat='ARTE'");
			
			//collect the unique course state codes
			try {
				if (artRS!=null) {
					// If repositioning or reading fails, the exception is swallowed and the codes
					// collected so far are returned.
					artRS.beforeFirst();
					
					while (artRS.next()) {
					
						artstcodesV.addElement(StringUtil.scrub(artRS.getString("cocode")));
					}
				}

				artRS.close(); artRS=null;
				
			} catch (Exception wie) {}
			
		} catch (Exception e) {e.printStackTrace();}
		
		return artstcodesV;
	}
	
}
