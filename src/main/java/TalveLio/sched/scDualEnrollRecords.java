/*
 * Builds a roster of students enrolled in scheduled course sections for one year and district,
 * narrowed by optional school, grade, as-of-date and course-comment filters. getList unpacks a
 * request parameter map, formats the as-of date and wraps the rows from getStudents in a PamsData
 * with the caller's header. getStudents assembles one parameterized query, binds values in the
 * same order the placeholders were appended, and merges result rows that share school, student
 * name, class period and section. Merged rows come back sorted by that combined key. The
 * connection wrapper is shared state: getStudents reads it, and only the Connection constructor or
 * getList sets it.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class scDualEnrollRecords {

	/**
	 * Set by the Connection constructor or by getList; with the no-arg constructor, getStudents
	 * fails inside its outer catch and returns an empty vector unless getList ran first.
	 */
	PCLDataLink dlink = null;

	public scDualEnrollRecords(Connection inconn) throws Exception {

		dlink = new PCLDataLink(inconn);

	}

	public scDualEnrollRecords() throws Exception {

	}

	/**
	 * Any failure here, such as a missing "fromweb" entry, is caught below, so the caller still
	 * gets a PamsData with the header but no rows.
	 */
	public PamsData getList(Connection con, HashMap param, secAdd sa){

		PamsData pd = new PamsData();
		try {
			dlink = new PCLDataLink(con);

			pd.set_HEADER((Vector) param.get("fieldnames"));


			String lognameS = StringUtil.scrub((String) param.get("logname"));
			String asofdateS = "";
			try
			{
				// The as-of date arrives as a Date and is turned into an MM/dd/yyyy string, which
				// the query later converts with to_date using the matching pattern; a null date
				// leaves it empty and drops that filter.
				Date asofdateD = (Date) param.get("asofdateD");
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				if(asofdateD!= null)
				{
					try {
						asofdateS = StringUtil.scrub(sdf.format(asofdateD));}
					catch (Exception e) {
						e.printStackTrace();
						miscLogFile.logStackTrace(lognameS,"scDualEnrollRecords (problem parsing the DATE value for the 'as of date') in the logic class",e.getMessage(), e.getStackTrace());
						asofdateS = "";
					}
				}
				sdf = null;
				asofdateD = null;
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			String yearS = StringUtil.scrub((String) param.get("year"));
			String districtS = StringUtil.scrub((String) param.get("district"));
			String stugradelistS = StringUtil.scrub((String) param.get("stugrades"));

			String honorS = StringUtil.scrub((String) param.get("honors"));

		    HashMap readHM = new HashMap();

		    // Only "fromweb" and "schools" are passed on, so getStudents takes its web branch and
		    // reads schools as one string.
		    readHM.put("fromweb",((Boolean) param.get("fromweb")).booleanValue());
		    readHM.put("schools",StringUtil.scrub((String) param.get("schools")));

		    // Empty range arguments mean only the grade list from "stugrades" can restrict grades.
		    Vector dataV = getStudents(readHM, asofdateS, yearS, districtS, honorS, "", "", stugradelistS);

		    pd.set_ROWS((Vector)dataV.clone());
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return pd;
	}//end getList



	/**
	 * Same as the full version with no explicit grade list, so a from/to range applies when both
	 * ends are given.
	 */
	public Vector getStudents(HashMap infoHM, String asofdateS, String inyrS, String indistS, String honorS, String ingdfromS, String ingdtoS)
	throws Exception {
		return getStudents(infoHM, asofdateS, inyrS, indistS,  honorS,  ingdfromS, ingdtoS, "");
	}

	public Vector getStudents(HashMap infoHM, String asofdateS, String inyrS, String indistS, String honorS, String ingdfromS, String ingdtoS,
			String stugradelistS)
	throws Exception {

		Vector returnV = new Vector(1,1);

		try
		{

			/*
			  with "fromweb" set, the schools come as a single string under "schools";
			  otherwise each key maps to a vector of schools whose values are bound into the query
			 */
			boolean fromwebBool = false;
			try{if(infoHM.containsKey("fromweb")){fromwebBool = ((Boolean) infoHM.get("fromweb")).booleanValue();}}
			catch(Exception e){e.printStackTrace();}

			String schlistS = "";
			Vector schoolsV = new Vector(1,1);
			// For non-web callers, each key maps to a Vector of school values or a comma-separated
			// string of them; other values are skipped. All of them are pooled into one school list.
			if(!fromwebBool){
				// The "fromweb" entry itself holds a Boolean, so it falls through both instanceof
				// checks and adds no school.
				if(infoHM!= null &&infoHM.size()>0){
					Iterator it = infoHM.keySet().iterator();
					while(it.hasNext()){
						String distkeyS = StringUtil.scrub((String)it.next());
						if(!distkeyS.equals(""))
						{
							Object mvalO = infoHM.get(distkeyS);
							Vector mschoolsV = null;
							if(mvalO instanceof Vector){mschoolsV = (Vector) mvalO;}
							else if(mvalO instanceof String){mschoolsV = splitList(((String) mvalO).replaceAll("`", "'"));}
							if(mschoolsV!=null && mschoolsV.size()>0){
								for(int mI=0; mI<mschoolsV.size();mI++){
									String mschS = StringUtil.scrub(mschoolsV.elementAt(mI).toString());
									if(!mschS.equals("")){
										schoolsV.addElement(mschS);
									}//end if !mschS=""
								}//end for mI
							} //end if mschoolsV
						}//end if !distkeyS=""
					}
				} //end if infoHM has anything
			}//endif not from web
			else{
				try{
					schlistS = StringUtil.scrub((String)infoHM.get("schools"));
					if(!schlistS.equals("")){
						schlistS = schlistS.replaceAll("`", "'");
						// A school string with no quotes is passed through formatCSV before
						// splitting; quoted entries are split as they stand.
						if(!schlistS.contains("'")){schlistS = StringUtil.formatCSV(schlistS, false);}
						schoolsV = splitList(schlistS);
					}
				}catch(Exception e){e.printStackTrace();}
			}

			try{
				if(!stugradelistS.equals("")){
					// Backticks are dropped from grades and honors, while in school lists they
					// become single quotes.
					stugradelistS = stugradelistS.replaceAll("`", "");
					if(!stugradelistS.contains("'")){stugradelistS = StringUtil.formatCSV(stugradelistS, false);}
				}}catch (Exception e) {e.printStackTrace();}

			Vector gradesV = new Vector(1,1);
			try{
				if(!stugradelistS.equals("")){gradesV = splitList(stugradelistS);}
			}catch (Exception e) {e.printStackTrace();}

			String[] honorArray = null;
			try{
			if(!honorS.equals("")){
				honorS = honorS.replaceAll("`", "");
				// A leading comma is removed so the split does not yield an empty first pattern;
				// e.g. ",AP , IB" becomes ["AP","IB"].
				if(honorS.startsWith(",")){honorS = honorS.replaceFirst(",", "");}
				honorArray = honorS.split("\\s*,\\s*");
			}
			}catch (Exception e) {e.printStackTrace();}

			String selS = "select distinct stschool,stsidno,stfname,stlname,stgrade,stethnic,stgender,"
					+ "sccor,scgrade,scsec,scclsprd,scgrdprd,sctea,scclsrm,restaffnum,revocschool,revocdistrict "
					+ "from stu0001,schedprd,resource,courses where "
					+ "styear=? and stdistrict=? ";//values inyrS and indistS
			if(schoolsV.size()>0){selS = selS + " and stschool in (" + placeholders(schoolsV.size()) + ") ";}
			// An explicit grade list wins over a range; the range is used only when the list is
			// empty and both ends are set, comparing grades as numbers.
			if(stugradelistS.equals("") && !ingdfromS.equals("") && !ingdtoS.equals("")){
				selS = selS + "and (to_number(stgrade,'00')>=? and to_number(stgrade,'00')<=?) ";}//values ingdfromS and ingdtoS
			else if(gradesV.size()>0){selS = selS + "and stgrade in (" + placeholders(gradesV.size()) + ") ";}

			if(!asofdateS.equals("")){
			// Keeps students with no leave date or one after the as-of date.
			selS = selS + " and (stldate is null or stldate>to_date(?,'MM/DD/YYYY')) ";//asofdate value
			}

			selS = selS + "and scyear=? and scdistrict=? "//inyrS and indistS
					+ "and scschool=stschool and scsidno=stsidno "
					+ "and (scsec is not null and scsec <> '') "
					+ "and reyear=? and redistrict=? "//inyrS and indistS
					+ "and reschool=stschool and resection=scsec "
					+ "and btrim(cocorlocal)=btrim(sccor) "
					+ "and recourseuuid=couuid and cocomm  is not null and ";
			if(!honorS.equals("") && !honorArray.equals("")){
				selS = selS + " ( ";
				// Each nonblank honor term adds one like placeholder joined by or, all in one
				// parenthesized group.
				for(int i=0; i<honorArray.length;i++){
					if(!honorArray[i].equals(""))
					{
						if(i<(honorArray.length-1)){
							selS=selS+" cocomm  like ? or ";
						}
						else{
							selS=selS+" cocomm  like ? ";
						}
					}//end if !=""
				}//end for
				selS=selS+" ) and ";
			}//end if honors

			selS = selS + " (codistrict is null or codistrict=? or codistrict='') " //indistS
					+ "and (coschool=stschool or coschool = '700' or coschool is null or coschool='') "
					+ "order by stschool,stlname,stfname,scclsprd,scgrdprd";

			// Binding order must mirror the order clauses were appended above: year, district,
			// schools, grade range or list, as-of date, year and district twice, honor patterns,
			// then district. E.g. 2 schools, 3 grades, a date and 2 honors use indexes 1-2, 3-4,
			// 5-7, 8, 9-12, 13-14 and 15.
			PreparedStatement sPS = dlink.prepareStatement(selS,false);
			sPS.setString(1, inyrS);
			sPS.setString(2, indistS);
			int ndxI=3;
			for(int i=0; i<schoolsV.size();i++){
				sPS.setString(ndxI, schoolsV.elementAt(i).toString());
				ndxI++;
			}
			if(stugradelistS.equals("") && !ingdfromS.equals("") && !ingdtoS.equals("")){
				// A non-numeric range end throws here and the outer catch returns an empty result.
				sPS.setInt(ndxI, Integer.parseInt(ingdfromS));
				ndxI++;
				sPS.setInt(ndxI, Integer.parseInt(ingdtoS));
				ndxI++;
				}
			else if(gradesV.size()>0){
				for(int i=0; i<gradesV.size();i++){
					sPS.setString(ndxI, gradesV.elementAt(i).toString());
					ndxI++;
				}
			}

			if(!asofdateS.equals("")){sPS.setString(ndxI, asofdateS);ndxI++;}

			sPS.setString(ndxI, inyrS);
			ndxI++;
			sPS.setString(ndxI, indistS);
			ndxI++;
			sPS.setString(ndxI, inyrS);
			ndxI++;
			sPS.setString(ndxI, indistS);
			ndxI++;
			// honor patterns for the cocomm like clauses
			if(!honorS.equals("") && !honorArray.equals("")){
				for(int i=0; i<honorArray.length;i++){
					// Terms are wrapped as %term% so cocomm matches when it contains the term
					// anywhere.
					if(!honorArray[i].equals("")){sPS.setString(ndxI, "%"+honorArray[i]+"%");ndxI++;}
				}
			}
			sPS.setString(ndxI, indistS);

			System.out.println("query to get records is:  "+ sPS.toString());

			ResultSet sRS = sPS.executeQuery();
			sPS = null;

			if(sRS!=null && sRS.first()){

				HashMap stusHM = new HashMap();

				do{

					String sschoolS = StringUtil.scrub(sRS.getString("stschool"));
					String ssidnoS =StringUtil.scrub(sRS.getString("stsidno"));
					String slnameS = StringUtil.scrub(sRS.getString("stlname"));
					String sfnameS = StringUtil.scrub(sRS.getString("stfname"));
					String sgdS = StringUtil.scrub(sRS.getString("stgrade"));
					String sethS =StringUtil.scrub(sRS.getString("stethnic"));
					String sgenderS = StringUtil.scrub(sRS.getString("stgender"));
					String scorS = StringUtil.scrub(sRS.getString("sccor"));
					String scgdS = StringUtil.scrub(sRS.getString("scgrade"));
					String sectionS = StringUtil.scrub(sRS.getString("scsec"));
					String teaS = StringUtil.scrub(sRS.getString("sctea"));
					String idS = StringUtil.scrub(sRS.getString("restaffnum"));
					String roomS = StringUtil.scrub(sRS.getString("scclsrm"));
					String cpS = StringUtil.scrub(sRS.getString("scclsprd"));
					String semS = StringUtil.scrub(sRS.getString("scgrdprd"));
					String vschS = StringUtil.scrub(sRS.getString("revocschool"));
					String vdistS =  StringUtil.scrub(sRS.getString("revocdistrict"));

					// School numbers are left-padded to three digits, e.g. "7" becomes "007", so
					// keys from differently stored numbers merge and sort together.
					if(!sschoolS.equals("") && sschoolS.length()<3){
						do{
							sschoolS = ("0"+ sschoolS);
						}while(sschoolS.length()<3);
					}

					boolean addrecBool = true;
					try{

						// One entry per school, "last first" name, class period and section; a
						// later row with the same key only appends its grading period, so periods
						// "1" then "2" leave element 9 as "1,2".
						if(stusHM.containsKey(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+ sectionS)){
							Vector cV = (Vector) stusHM.get(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+sectionS);
							String hmsemS = StringUtil.scrub(cV.elementAt(9).toString());
							hmsemS = hmsemS + ","+ semS;
							cV.setElementAt(hmsemS, 9);
							stusHM.put(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+ sectionS, (Vector)cV.clone());
							cV = null;
						}
						else{
							// Stored layout, in order: id, grade, ethnic, gender, teacher, staff
							// number, course, course grade, room, grading periods, resource
							// school, resource district; the indexes used in the merge and output
							// steps depend on it.
							Vector cV = new Vector(1,1);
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
							cV.addElement(vschS);
							cV.addElement(vdistS);
							stusHM.put(sschoolS+"*"+slnameS+" "+sfnameS+"*"+cpS+"*"+ sectionS, (Vector)cV.clone());
							cV = null;
							}
						}
					catch(Exception storestu){storestu.printStackTrace();}

					}while(sRS.next());

				// The TreeMap orders output by the key string, so by padded school, then name,
				// then period, then section.
				Map sortedMap = new TreeMap(stusHM);
				if(sortedMap!= null && sortedMap.size()>0){
					try{
						Set altSet = sortedMap.keySet();
						Iterator altIT =altSet.iterator();
						int numkeysI = altSet.size();

							for(int sI=0; sI<numkeysI;sI++){
								String keyS = StringUtil.scrub(altIT.next().toString());
								// The key is split back on "*" to recover school, name, period and
								// section, so these fields come from the key rather than from the
								// stored vector.
								PCLPamsTokenizer atok = new PCLPamsTokenizer(keyS, "*");
								if(atok.countTokens()>0){
									String schnumS = StringUtil.scrub(atok.nextToken());
									String nameS = StringUtil.scrub(atok.nextToken());
									String cpS = StringUtil.scrub(atok.nextToken());
									String sectionS= StringUtil.scrub(atok.nextToken());

									Vector stuV = (Vector) sortedMap.get(keyS);
									if(stuV==null){stuV = new Vector(1,1);}
									if(stuV.size()>0){
										String sidnoS = StringUtil.scrub(stuV.elementAt(0).toString());
										String gdS = StringUtil.scrub(stuV.elementAt(1).toString());
										String ethS = StringUtil.scrub(stuV.elementAt(2).toString());
										String genderS = StringUtil.scrub(stuV.elementAt(3).toString());
										String teaS = StringUtil.scrub(stuV.elementAt(4).toString());
										String idS = StringUtil.scrub(stuV.elementAt(5).toString());
										String courseS = StringUtil.scrub(stuV.elementAt(6).toString());
										String coursegdS = StringUtil.scrub(stuV.elementAt(7).toString());
										String roomS = StringUtil.scrub(stuV.elementAt(8).toString());
										String semsS = StringUtil.scrub(stuV.elementAt(9).toString());
										String rschS = StringUtil.scrub(stuV.elementAt(10).toString());
										String rdistS =  StringUtil.scrub(stuV.elementAt(11).toString());
										Vector cV = new Vector(1,1);
										// Web callers get a leading null column ahead of the
										// school number, shifting every later column by one.
										if(fromwebBool){cV.addElement(null);}
										cV.addElement(schnumS);
										cV.addElement(nameS);
										cV.addElement(sidnoS);
										cV.addElement(gdS);
										cV.addElement(ethS);
										cV.addElement(genderS);
										// Output order differs from the stored vector: the section
										// goes before the teacher, and the class period before the
										// grading periods.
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
										returnV.add((Vector)cV.clone());
										cV= null;
									}
									stuV = null;

								}//end if tokens
							}//end for altIT

					}
					catch(Exception parsealts){parsealts.printStackTrace();}
				}

				}//end if check rs=null

		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return returnV;
	}

	/**
	 * Splits on commas, trims, skips blanks and strips one pair of enclosing single quotes; e.g.
	 * "'01', 02 ,," gives ["01","02"].
	 */
	private static Vector splitList(String listS) {
		Vector valuesV = new Vector(1,1);
		String[] parts = listS.split(",");
		for(int i=0; i<parts.length;i++){
			String partS = parts[i].trim();
			if(partS.equals("")){continue;}
			if(partS.length()>=2 && partS.startsWith("'") && partS.endsWith("'")){
				partS = partS.substring(1, partS.length()-1);
			}
			valuesV.addElement(partS);
		}
		return valuesV;
	}

	/**
	 * Produces countI comma-separated markers, e.g. 3 gives "?,?,?" and 0 gives ""; callers use it
	 * only for non-empty lists.
	 */
	private static String placeholders(int countI) {
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<countI;i++){
			if(i>0){sb.append(",");}
			sb.append("?");
		}
		return sb.toString();
	}
}
