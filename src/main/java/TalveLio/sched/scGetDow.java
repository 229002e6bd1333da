/*
 * Looks up which weekdays each school section's resource rows are scheduled on, for a given year
 * and district. makeCalls routes a request to getDOWValue by its "method" value. getDOWValue reads
 * optional school and section filters and three Boolean flags, then queries the resource table. It
 * builds a nested map from school to section to that section's day data. getDowValue turns each
 * day column into a one-letter code, and formatDateValue can rewrite the per-day dates. The whole
 * nested map is returned as the single row of a PamsData.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * This class contains methods to get resource days of the week.
 *
 */
public class scGetDow {

    public scGetDow() { }

    /**
     * Resource days of the week calls.
     *
     * @param param - This is a hashmap corresponding to the parameters and values sent in from the servlet.
     * @param con - This is server the database connection object.
     * @return pd
     * @throws Exception - Any error encountered will be reported back to the caller.
     */
    public static PamsData makeCalls(HashMap param, Connection con, secAdd SA) throws Exception {
        // When "method" is absent or is anything other than "getDOWValue", this empty PamsData is
        // what comes back.
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        String methodS = "";

        if (param.containsKey("method"))
            methodS = (String)param.get("method");

        if (methodS.equals("getDOWValue"))
            pd = getDOWValue(param,dlink,SA);

        return pd;
    }

    /**
     * This is the external method to get the resources days of the week.
     * 
     * @param inHM Incomming information.
     * @param dlink The database connection layer.
     * @param sa The system access object for the current user.
     * @return PamsData
     */
	public static PamsData getDOWValue(HashMap inHM,  PCLDataLink dlink, secAdd sa) throws Exception {
		PamsData dowPD = new PamsData();
		// Keys are school codes and values are maps from section code to that section's map; after
		// the query this is the only element of the result row.
		HashMap dowHM = new HashMap();
		
		try {
			//get any incomming info.
			String yearS = StringUtil.scrub((String)inHM.get("year"));
			String districtS = StringUtil.scrub((String)inHM.get("district"));
			String schoollistS = StringUtil.scrub((String)inHM.get("school"));
			// Specific schools are cleaned only when a list is given; "" or "ALL" keep the school
			// filter out of the WHERE clause. Backticks and quotes are stripped before formatCSV,
			// any '' pair left afterwards is removed, and a leading comma is dropped so the text
			// can sit inside IN (...).
			if (!schoollistS.equals("") && !schoollistS.equals("ALL")) { 
				schoollistS = schoollistS.replaceAll("`","");
				schoollistS = schoollistS.replaceAll("'","");
				schoollistS = StringUtil.formatCSV(schoollistS);
				schoollistS = schoollistS.replaceAll("''","");
				if (schoollistS.startsWith(",")) { 
					schoollistS = schoollistS.substring(1);
				}
			}
			String sectionlistS = StringUtil.scrub((String)inHM.get("section"));
			// Same cleanup as the school list, but there is no "ALL" value; only an empty section
			// list skips the filter.
			if (!sectionlistS.equals("")) {
				sectionlistS = sectionlistS.replaceAll("`","");
				sectionlistS = sectionlistS.replaceAll("'","");
				sectionlistS = StringUtil.formatCSV(sectionlistS);
				sectionlistS = sectionlistS.replaceAll("''","");
				if (sectionlistS.startsWith(",")) { 
					sectionlistS = sectionlistS.substring(1);
				}
			}
			// All three flags start false. A missing key, a null value or a value that is not a
			// Boolean leaves them false, because the cast or unboxing failure is caught and only
			// printed.
			boolean addTimesDatesBool = false;
			boolean formatdateBool = false;
			boolean setdowemptyBool = false;
			try { 
				if (inHM.containsKey("addTimesDates")) { 
					addTimesDatesBool = ((Boolean)inHM.get("addTimesDates")).booleanValue();
				}
			} catch(Exception e) { 
				// don't need to do anything...the boolean is FALSE
				e.printStackTrace();
			}
			try { 
				if (inHM.containsKey("formatdate")) { 
					formatdateBool = ((Boolean)inHM.get("formatdate")).booleanValue();
				}
			} catch(Exception e) { 
				// don't need to do anything...the boolean is FALSE
				e.printStackTrace();
			}
			try { 
				if (inHM.containsKey("setdowempty")) { 
					setdowemptyBool = ((Boolean)inHM.get("setdowempty")).booleanValue();
				}
			} catch(Exception e) { 
				// don't need to do anything...the boolean is FALSE
				e.printStackTrace();
			}
			// Each day column is folded by CASE into 'Y' or '', so null or any other stored value
			// counts as not scheduled. DISTINCT collapses duplicate school and section day
			// patterns.
			String selS = "select distinct reschool,resection,case when remon is null or remon<>'Y' then '' else 'Y' end as remon,case when retue is null or retue<>'Y' then '' else 'Y' end as retue,case when rewed is null or rewed<>'Y' then '' else 'Y' end as rewed,case when rethu is null or rethu<>'Y' then '' else 'Y' end as rethu,case when refri is null or refri<>'Y' then '' else 'Y' end as refri,case when resat is null or resat<>'Y' then '' else 'Y' end as resat ";
			if (addTimesDatesBool) { 
				// The Tuesday end columns are spelled retuesendhour and retuesendmin, unlike every
				// other day; the per-day reader below depends on that spelling.
				selS += ",remonstarthour,remonstartmin,remonendhour,remonendmin,redowmonstartdate,redowmonenddate,retuestarthour,retuestartmin,retuesendhour,retuesendmin,redowtuestartdate,redowtueenddate,rewedstarthour,rewedstartmin,rewedendhour,rewedendmin,redowwedstartdate,redowwedenddate,rethustarthour,rethustartmin,rethuendhour,rethuendmin,redowthustartdate,redowthuenddate,refristarthour,refristartmin,refriendhour,refriendmin,redowfristartdate,redowfrienddate,resatstarthour,resatstartmin,resatendhour,resatendmin,redowsatstartdate,redowsatenddate ";
			}
			// Year and district are bound as parameters 1 and 2; the cleaned school and section
			// lists are placed in the text directly.
			selS += "from resource where reyear=? and redistrict=? ";
			if (!schoollistS.equals("") && !schoollistS.equals("ALL")) { 
				selS +="and reschool in ("+schoollistS+") ";
			}
			if (!sectionlistS.equals("")) { 
				selS +="and resection in ("+sectionlistS+") ";
			}
			PreparedStatement dPS = dlink.prepareStatement(selS);
			dPS.setString(1,yearS);
			dPS.setString(2,districtS);
			ResultSet dRS = dPS.executeQuery();
			if (dRS != null) { 
				dRS.beforeFirst();
				while (dRS.next()) {
					try {
						String schoolS = StringUtil.scrub(dRS.getString("reschool"));
						String sectionS = StringUtil.scrub(dRS.getString("resection"));
						HashMap schHM = new HashMap();
						// An existing school map is reused so several sections of one school
						// gather under it; a repeated school and section pair replaces the earlier
						// section map.
						if (dowHM.containsKey(schoolS)) {
							schHM = (HashMap)dowHM.get(schoolS);
						}
						String dowS = "";
						try {
							// Builds the day code in fixed order M, T, W, R, F, S. For example,
							// remon, rewed and refri set to 'Y' give "MWF". If a lookup throws,
							// the letters gathered so far are kept.
							dowS = StringUtil.scrub(getDowValue("remon",StringUtil.scrub(dRS.getString("remon"))).getString("dowindicator"));
							dowS += getDowValue("retue",StringUtil.scrub(dRS.getString("retue"))).getString("dowindicator");
							dowS += getDowValue("rewed",StringUtil.scrub(dRS.getString("rewed"))).getString("dowindicator");
							dowS += getDowValue("rethu",StringUtil.scrub(dRS.getString("rethu"))).getString("dowindicator");
							dowS += getDowValue("refri",StringUtil.scrub(dRS.getString("refri"))).getString("dowindicator");
							dowS += getDowValue("resat",StringUtil.scrub(dRS.getString("resat"))).getString("dowindicator");
						} catch(Exception e) { 
							e.printStackTrace();
						}
						dowS = dowS.trim();
						HashMap sectdowHM = new HashMap();
						if (!dowS.equals("")) {
							if (addTimesDatesBool) { 
								// The loop runs day 1 through 7, but day 7 falls to default and
								// adds nothing, so at most six per-day maps are made, only for
								// letters present in dowS.
								for (int day = 1; day < 8; day++) { 
									String dayS = "";
									switch (day) { 
									case 1:
										if (dowS.contains("M")) { 
											dayS = "mon";
										}
										break;
									case 2:
										if (dowS.contains("T")) { 
											dayS = "tue";
										}
										break;
									case 3:
										if (dowS.contains("W")) { 
											dayS = "wed";
										}
										break;
									case 4:
										if (dowS.contains("R")) { 
											dayS = "thu";
										}
										break;
									case 5:
										if (dowS.contains("F")) { 
											dayS = "fri";
										}
										break;
									case 6:
										if (dowS.contains("S")) { 
											dayS = "sat";
										}
										break;
									default:
										//do nothing...
										break;
									}
									if (!dayS.equals("")) { 
										// Start columns use "tue" (retuestarthour), but end
										// columns need "tues" (retuesendhour), so the end lookups
										// use testvalS.
										String testvalS = dayS;
										if (dayS.equals("tue")) {
											testvalS = "tues";
										}
										HashMap sectdowinfoHM = new HashMap();
										sectdowinfoHM.put("starthr",StringUtil.scrub(dRS.getString("re"+dayS+"starthour")));
										sectdowinfoHM.put("startmin",StringUtil.scrub(dRS.getString("re"+dayS+"startmin")));
										sectdowinfoHM.put("endhr",StringUtil.scrub(dRS.getString("re"+testvalS+"endhour")));
										sectdowinfoHM.put("endmin",StringUtil.scrub(dRS.getString("re"+testvalS+"endmin")));
										sectdowinfoHM.put("startdate",formatDateValue(StringUtil.scrub(dRS.getString("redow"+dayS+"startdate")),formatdateBool));
										sectdowinfoHM.put("enddate",formatDateValue(StringUtil.scrub(dRS.getString("redow"+dayS+"enddate")),formatdateBool));
										// Stored under keys such as "moninfo" or "thuinfo", each
										// holding starthr, startmin, endhr, endmin, startdate and
										// enddate.
										sectdowHM.put(dayS+"info",sectdowinfoHM);
									}
								}
							}
						} else { 
							// dowS is empty and the day of week should be set to 
							// MONDAY, TUESDAY, WEDNESDAY,THURSDAY,FRIDAY
							if (setdowemptyBool) { 
								// Only an empty day code with setdowempty true becomes "MTWRF". No
								// per-day info maps are added in this branch, even when
								// addTimesDates is set.
								dowS = "MTWRF";
							}
						}
						// dowstring is always stored, possibly as "", so every section that was
						// read has an entry.
						sectdowHM.put("dowstring",dowS);
						schHM.put(sectionS,sectdowHM);
						dowHM.put(schoolS,schHM);
					} catch(Exception e) { 
						e.printStackTrace();
					}
				}
			}
			try {
				if (dRS != null) {
					dRS.close();
					dRS = null;
				}			
			} catch(Exception e) { e.printStackTrace(); }
			try {
				if (dPS != null) {
					dPS.close();
					dPS = null;
				}			
			} catch(Exception e) { e.printStackTrace(); }
		} catch(Exception e) { 
			e.printStackTrace();
			throw e;
		}

		try {
			Vector rowV = new Vector(1,1);
			// No header is set; the result holds one row whose single element is the whole school
			// map.
			rowV.addElement(dowHM);
			dowPD.set_ROWS((Vector)rowV.clone());
			rowV = null;
		} catch(Exception e) { e.printStackTrace(); }

		return dowPD;
	}
	
	/**
	 * Returns a one-column PamsData with header "dowindicator" and one row. The row holds the day
	 * letter when the value is "Y", otherwise "". For example, ("rethu","Y") gives "R",
	 * ("rethu","N") gives "", and an unrecognised column name with "Y" also gives "".
	 */
	public static PamsData getDowValue(String dayS,String dayvalueS) throws Exception { 
		PamsData dowPD = new PamsData();
		try {
			Vector headV = new Vector(1,1);
			headV.addElement("dowindicator");
			dowPD.set_HEADER((Vector)headV.clone());
			headV = null;
			String dvalueS = StringUtil.scrub(dayvalueS);
			if (!dvalueS.equals("")) {
				String dowS = "";
				if (dayS.equals("remon")) { 
					dowS = "M";
				} else if (dayS.equals("retue")) { 
					dowS = "T";						
				} else if (dayS.equals("rewed")) { 
					dowS = "W";						
				} else if (dayS.equals("rethu")) { 
					dowS = "R";						
				} else if (dayS.equals("refri")) { 
					dowS = "F";						
				} else if (dayS.equals("resat")) { 
					dowS = "S";						
				}
				dvalueS = (dvalueS.equals("Y") ? dowS : "");
			}
			Vector rowV = new Vector(1,1);
			rowV.addElement(dvalueS);
			dowPD.addRow((Vector)rowV.clone());
			rowV = null;
		} catch(Exception e) {
			e.printStackTrace();
			// Even on failure the result carries one row holding "", so callers reading
			// dowindicator still find a value.
			Vector rowV = new Vector(1,1);
			rowV.addElement("");
			dowPD.addRow((Vector)rowV.clone());
			rowV = null;
		}
		return dowPD;
	}
	
	/**
	 * Returns the scrubbed input unchanged unless formatting is asked for and the input is
	 * non-empty; then yyyy-MM-dd text is rewritten as MM/dd/yyyy. If parsing fails, the scrubbed
	 * input is returned as it was, since it was assigned before the parse.
	 */
	public static String formatDateValue(String indateS,boolean formatdateBool) { 
		String formattedDate = "";
		try {
			formattedDate = StringUtil.scrub(indateS);
			if (formatdateBool  && !formattedDate.equals("")) { 
				SimpleDateFormat intdf = new SimpleDateFormat("yyyy-MM-dd");
				SimpleDateFormat extdf = new SimpleDateFormat("MM/dd/yyyy");
				Date newdate = intdf.parse(formattedDate);
				formattedDate = extdf.format(newdate);
				newdate = null;
			}
		} catch(Exception e) { 
			e.printStackTrace();
		}
		return formattedDate;
	}

}
