/*
 * Builds a roster of students in distance-learning sections for one district and year. makeCalls
 * routes a request by its "callmethod" parameter, and only "getStudents" does any work.
 * getStudents builds a parameterized query over student, schedule and resource rows, with optional
 * school, grade and as-of-date filters expanded through splitList and placeholders. It then groups
 * rows by school, student name, class period and section, joining grading periods into a comma
 * list. A TreeMap sorts the groups, and each one becomes a 17-element output row.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class scDistanceLearningLogic {

	public scDistanceLearningLogic() {

	}

	/**
	 * A missing or null callmethod becomes an empty string, and any value other than "getStudents"
	 * returns a new PamsData with no header or rows set here.
	 */
	public PamsData makeCalls(HashMap param, Connection con) throws Exception {
		PamsData pd = new PamsData();
		PCLDataLink dlink=new PCLDataLink(con);
		String callmethodS = "";
		if (param.containsKey("callmethod")) {
			callmethodS = (String) param.get("callmethod");
		}
		if(callmethodS == null) { callmethodS=""; }
		callmethodS=callmethodS.trim();

		if(callmethodS.equals("getStudents")) {
			pd=getStudents(param,dlink);
		}

		return pd;
	}
	


	/**
	 * Reads the keys asofdate, year, district, gdlist and schoollist from inHM. Any exception is
	 * printed and not rethrown, so the caller still gets the header and whatever rows were built
	 * before the failure.
	 */
	public PamsData getStudents(HashMap inHM,PCLDataLink dlink) throws Exception {

		PamsData rPD = new PamsData();
		Vector returnV = new Vector(1, 1);
		Vector headV = new Vector(1, 1);					
		headV.addElement("infovector");
		// The header is always the single column name "infovector", whether or not any rows
		// follow.
		rPD.set_HEADER((Vector) headV.clone());

		// getting the data in

		try {
			String asofdateS = (String) inHM.get("asofdate");
			String inyrS = (String) inHM.get("year");
			String indistS = (String) inHM.get("district");
			String gdlistS = (String) inHM.get("gdlist");
			String schlistS = (String) inHM.get("schoollist");

			//check for injection

			asofdateS=StringUtil.scrub(asofdateS);
			inyrS=StringUtil.scrub(inyrS);
			indistS=StringUtil.scrub(indistS);

			// A null gdlist or schoollist makes splitList throw, and the outer catch then returns
			// no rows; an empty string gives an empty list, and that filter is left out.
			Vector gdV=splitList(gdlistS);
			Vector schV=splitList(schlistS);

			// get the roster

			String selS = "select distinct stschool,stsidno,stfname,stlname,stgrade,stethnic,stgender,sccor,scgrade,scsec,scclsprd,scgrdprd,sctea,scclsrm,restaffnum,revocschool,revocdistrict, redistlearn from stu0001,schedprd,resource where styear=? and stdistrict=? ";
			if(schV.size()>0) {
				selS = selS + "and stschool in (" + placeholders(schV.size(),"?") + ") ";
			}
			if(gdV.size()>0) {
				// Both sides go through to_number with a two-digit format, so grades are compared
				// as numbers rather than as text.
				selS = selS + "and to_number(stgrade,'00') in (" + placeholders(gdV.size(),"to_number(?,'00')") + ") ";
			}
			// With an as-of date, students are kept if they have no stldate or if their stldate is
			// after that date.
			if(!asofdateS.equals("")) {
				selS = selS + " and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";
			}

			selS = selS + "and scyear=? and scdistrict=? ";
			selS = selS +"and scschool=stschool and scsidno=stsidno and (scsec is not null and scsec <> '') ";
			selS = selS + "and reyear=? and redistrict=? ";
			// Joins each schedule section to its resource row in the same school, and keeps only
			// sections with a non-empty redistlearn value.
			selS = selS + "and reschool=stschool and resection=scsec and (redistlearn is not null and redistlearn <> '') ";
			selS = selS +"order by stschool,stlname,stfname,scclsprd,scgrdprd";

			PreparedStatement sPS=dlink.prepareStatement(selS,false);
			sPS.setString(1,inyrS);
			sPS.setString(2,indistS);

			// Values must be bound in the same order the clauses were appended: year and district,
			// then schools, grades, optional date, schedule year/district and resource
			// year/district. Example: with two schools, one grade and a date, schools use 3–4, the
			// grade 5, the date 6, and the last four use 7–10.
			int ndxI=3;
			for(int pI=0; pI<schV.size(); pI++) {
				sPS.setString(ndxI,(String) schV.elementAt(pI));
				ndxI++;
			}
			for(int pI=0; pI<gdV.size(); pI++) {
				sPS.setString(ndxI,(String) gdV.elementAt(pI));
				ndxI++;
			}
			if(!asofdateS.equals("")) {
				sPS.setString(ndxI,asofdateS);
				ndxI++;
			}
			sPS.setString(ndxI,inyrS);
			ndxI++;
			sPS.setString(ndxI,indistS);
			ndxI++;
			sPS.setString(ndxI,inyrS);
			ndxI++;
			sPS.setString(ndxI,indistS);
			System.out.println("query to get records is:  "+sPS.toString());
			ResultSet sRS=sPS.executeQuery();
			sPS=null;



			if (sRS != null) {
				// If the query returns no rows, nothing is added and the result has only the
				// header.
				if(sRS.first()) {

					String sschoolS="";
					String ssidnoS="";

					String slnameS=""; 
					String sfnameS="";
					String sgdS="";
					String sethS="";
					String sgenderS="";
					String scorS="";
					String scgdS="";
					String sectionS="";
					String teaS="";
					String idS="";
					String roomS="";
					String cpS="";
					String semS="";


					String uvscschS="";
					String uvsdistS="";
					String distlearnS="";

					HashMap stusHM=new HashMap();
					
					// populate the hashmap for sorting

					do {
						sschoolS=sRS.getString("stschool");
						ssidnoS=sRS.getString("stsidno");
						slnameS=sRS.getString("stlname");
						sfnameS=sRS.getString("stfname");
						sgdS=sRS.getString("stgrade");
						sethS=sRS.getString("stethnic");
						sgenderS=sRS.getString("stgender");
						scorS=sRS.getString("sccor");
						scgdS=sRS.getString("scgrade");
						sectionS=sRS.getString("scsec");
						teaS=sRS.getString("sctea");
						idS=sRS.getString("restaffnum");
						roomS=sRS.getString("scclsrm");
						cpS=sRS.getString("scclsprd");
						semS=sRS.getString("scgrdprd");

						uvscschS=sRS.getString("revocschool");
						uvsdistS=sRS.getString("revocdistrict");
						distlearnS=sRS.getString("redistlearn");

						if(sschoolS==null) { sschoolS=""; }
						sschoolS=sschoolS.trim();
						if(ssidnoS==null) { ssidnoS=""; }
						ssidnoS=ssidnoS.trim();
						if(slnameS==null) { slnameS=""; }
						slnameS=slnameS.trim();
						if(sfnameS==null) { sfnameS=""; }
						sfnameS=sfnameS.trim();
						if(sgdS==null) { sgdS=""; }
						sgdS=sgdS.trim();
						if(sethS==null) { sethS=""; }
						sethS=sethS.trim();
						if(sgenderS==null) { sgenderS=""; }
						sgenderS=sgenderS.trim();
						if(scorS==null) { scorS=""; }
						scorS=scorS.trim();
						if(scgdS==null) { scgdS=""; }
						scgdS=scgdS.trim();
						if(sectionS==null) { sectionS=""; }
						sectionS=sectionS.trim();
						if(teaS==null) { teaS=""; }
						teaS=teaS.trim();
						if(idS==null) { idS=""; }
						idS=idS.trim();
						if(roomS==null) { roomS=""; }
						roomS=roomS.trim();
						if(cpS==null) { cpS=""; }
						cpS=cpS.trim();
						if(semS==null) { semS=""; }
						semS=semS.trim();
						if(uvscschS==null) { uvscschS=""; }
						uvscschS=uvscschS.trim();
						if(uvsdistS==null) { uvsdistS=""; }
						uvsdistS=uvsdistS.trim();
						if(distlearnS==null) { distlearnS=""; }
						distlearnS=distlearnS.trim();





						// Left-pads a short school number with zeros to three characters, e.g. "7"
						// becomes "007", so keys for the same school match and sort together.
						if(!sschoolS.equals("") && sschoolS.length()<3) {
							while(sschoolS.length() < 3) {
								sschoolS="0"+sschoolS;
							}
						}


						boolean addrecBool=true;


						try {
							// if the same period for the section exists, then concat to the semesters for later processing
							if(stusHM.containsKey(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+sectionS)) {
								// Example key "007*SMITH ANN*3*12": a second row for that key
								// changes element 9 from "1" to "1,2". Rows arrive ordered by
								// scgrdprd, so periods are appended in that order.
								Vector cV=(Vector) stusHM.get(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+sectionS);

								String hmsemS=cV.elementAt(9).toString();
								if(hmsemS==null) { hmsemS=""; }
								hmsemS=hmsemS.trim();

								hmsemS=hmsemS+","+semS;

								cV.setElementAt(hmsemS,9);
								stusHM.put(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+sectionS,cV);


							} else {


								// Stored layout, indexes 0–12: student id, grade, ethnic, gender,
								// teacher, staff number, course, course grade, room, grading
								// periods, revocschool, revocdistrict, redistlearn. The output
								// loop reads these positions, so the two must change together.
								Vector cV=new Vector(1, 1);
								cV.addElement(ssidnoS);
								cV.addElement(sgdS);
								cV.addElement(sethS);
								cV.addElement(sgenderS);
								cV.addElement(teaS);
								cV.addElement(idS);
								cV.addElement(scorS);
								cV.addElement(scgdS);
								cV.addElement(roomS);
								cV.addElement(semS);
								cV.addElement(uvscschS);
								cV.addElement(uvsdistS);
								cV.addElement(distlearnS);



								stusHM.put(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+sectionS,cV);
							}
						}
						catch(Exception storestu) {
							storestu.printStackTrace();
						}

					} while (sRS.next());

					// The TreeMap orders groups by plain string comparison of the key: school,
					// then "last first" name, then period, then section. Periods are therefore
					// compared as text, so "10" sorts before "2".
					Map sortedMap = new TreeMap(stusHM);
					if(sortedMap!=null && sortedMap.size()>0) {

						// now process for output

						try {
							Set altSet = sortedMap.keySet();
							Iterator altIT = altSet.iterator();
							int numkeysI = altSet.size();
							String lastschS="";
							String lastsidnoS="";

							for (int sI = 0; sI < numkeysI; sI++) {
								String keyS = altIT.next().toString();
								if (keyS == null) {
									keyS = "";
								}
								keyS = keyS.trim();
								
								// Splits the group key back into its four parts: school, name,
								// class period and section.
								PCLPamsTokenizer atok = new PCLPamsTokenizer(keyS, "*");
								if (atok.countTokens() > 0) {

									String schnumS=atok.nextToken();
									String nameS=atok.nextToken();
									cpS=atok.nextToken();
									sectionS=atok.nextToken();


									if (schnumS == null) {
										schnumS = "";
									}
									schnumS = schnumS.trim();	
									if (nameS == null) {
										nameS = "";
									}
									nameS = nameS.trim();						
									if (cpS == null) {
										cpS = "";
									}
									cpS = cpS.trim();						
									if (sectionS == null) {
										sectionS = "";
									}
									sectionS = sectionS.trim();


									Vector stuV=(Vector)sortedMap.get(keyS);

									// Every key comes from the map itself, so a lookup should find
									// a vector; a null is still turned into an empty one, and that
									// key adds no row.
									if(stuV == null) {
										stuV=new Vector(1,1);
									}

									if(stuV.size()>0) {

										String sidnoS=stuV.elementAt(0).toString();
										String gdS=stuV.elementAt(1).toString();
										String ethS=stuV.elementAt(2).toString();
										String genderS=stuV.elementAt(3).toString();
										teaS=stuV.elementAt(4).toString();
										idS=stuV.elementAt(5).toString();
										String courseS=stuV.elementAt(6).toString();
										String coursegdS=stuV.elementAt(7).toString();
										roomS=stuV.elementAt(8).toString();
										String semsS=stuV.elementAt(9).toString();
										String rschS=stuV.elementAt(10).toString();
										String rdistS=stuV.elementAt(11).toString();
										String dlearnS=stuV.elementAt(12).toString();

										if(sidnoS==null) { sidnoS=""; }
										sidnoS=sidnoS.trim();

										if(gdS==null) { gdS=""; }
										gdS=gdS.trim();

										if(ethS==null) { ethS=""; }
										ethS=ethS.trim();

										if(genderS==null) { genderS=""; }
										genderS=genderS.trim();

										if(teaS==null) { teaS=""; }
										teaS=teaS.trim();

										if(idS==null) { idS=""; }
										idS=idS.trim();

										if(courseS==null) { courseS=""; }
										courseS=courseS.trim();

										if(coursegdS==null) { coursegdS=""; }
										coursegdS=coursegdS.trim();

										if(roomS==null) { roomS=""; }
										roomS=roomS.trim();

										if(semsS==null) { semsS=""; }
										semsS=semsS.trim();

										if(rschS==null) { rschS=""; }
										rschS=rschS.trim();

										if(rdistS==null) { rdistS=""; }
										rdistS=rdistS.trim();

										if(dlearnS==null) { dlearnS=""; }
										dlearnS=dlearnS.trim();

										String osidnoS=sidnoS;

										// repeated rows for the same student only show the student details once
										if(schnumS.equals(lastschS) && sidnoS.equals(lastsidnoS)) {
											nameS="";
											gdS="";
											ethS="";
											genderS="";
											osidnoS="";
										} 
										lastschS=schnumS;
										lastsidnoS=sidnoS;

										// Output layout, 17 elements: school, name, student id,
										// grade, ethnic, gender, section, teacher, staff number,
										// course, course grade, room, class period, grading
										// periods, revocschool, revocdistrict, redistlearn.
										Vector cV=new Vector(1, 1);

										cV.addElement(schnumS);
										cV.addElement(nameS);
										cV.addElement(osidnoS);
										cV.addElement(gdS);
										cV.addElement(ethS);
										cV.addElement(genderS);
										cV.addElement(sectionS);
										cV.addElement(teaS);
										cV.addElement(idS);
										cV.addElement(courseS);
										cV.addElement(coursegdS);
										cV.addElement(roomS);
										cV.addElement(cpS);
										cV.addElement(semsS);
										cV.addElement(rschS);
										cV.addElement(rdistS);
										cV.addElement(dlearnS);

										// add to the return vector
										returnV.add(cV);

										cV=null;
									}
								}
							}
						}
						catch(Exception parsealts) {
							parsealts.printStackTrace();
						}
					}
				}
			}

		} catch (Exception gdata) {
			gdata.printStackTrace();
		}

		// Rows are set once, after all processing, so any rows gathered before a caught exception
		// are still returned.
		rPD.set_ROWS((Vector) returnV.clone());


		return rPD;
	}

	/**
	 * Splits on commas, trims each item, strips one pair of surrounding single quotes, and drops
	 * blank items. Example: " '001', 002 ,," gives ["001", "002"]. A null list throws a
	 * NullPointerException.
	 */
	private Vector splitList(String listS) {
		Vector itemsV=new Vector(1, 1);
		String[] partsA=listS.split(",");
		for(int i=0; i<partsA.length; i++) {
			String itemS=partsA[i].trim();
			if(itemS.length()>=2 && itemS.startsWith("'") && itemS.endsWith("'")) {
				itemS=itemS.substring(1,itemS.length()-1).trim();
			}
			if(!itemS.equals("")) {
				itemsV.addElement(itemS);
			}
		}
		return itemsV;
	}

	/**
	 * Joins countI copies of markS with commas, e.g. (3, "?") gives "?,?,?". A count of zero gives
	 * an empty string, but callers only use it when the list is not empty.
	 */
	private String placeholders(int countI, String markS) {
		StringBuilder sb=new StringBuilder();
		for(int i=0; i<countI; i++) {
			if(i>0) { sb.append(","); }
			sb.append(markS);
		}
		return sb.toString();
	}


}
