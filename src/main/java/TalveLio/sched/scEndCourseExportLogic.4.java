package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Export helpers: grade lists, the course query, fixed-width fields, a section lookup and weekday
 * date ranges.
 */
public class scEndCourseExportLogic  {
	
	/**
	 * Builds the grade lists from "fromgrade" and "tograde". Ends given in either order are put in
	 * ascending order, and single digits are padded to two.
	 */
	private PamsData createGradeList(HashMap inHM) {
		PamsData sPD = new PamsData();
		Vector headV = new Vector(1, 1);
		headV.addElement("stugdlist");
		headV.addElement("coursegdlist");

		try {
			sPD.set_HEADER((Vector) headV.clone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		headV = null;

		String gdlistS = "";
		String crsgdlistS = "";
		try {
			String fgdS = "";
			String tgdS = "";

			if (inHM.containsKey("fromgrade")) {
				fgdS = (String) inHM.get("fromgrade");
			}
			fgdS = StringUtil.scrub(fgdS);

			if (inHM.containsKey("tograde")) {
				tgdS = (String) inHM.get("tograde");
			}
			tgdS = StringUtil.scrub(tgdS);

			if (!fgdS.equals("") && !tgdS.equals("")) {
				String ngdS;
				if (Integer.parseInt(fgdS) > Integer.parseInt(tgdS)) {
					String tempgdS = fgdS;
					fgdS = tgdS;
					tgdS = tempgdS;
				}

				for (int s = Integer.parseInt(fgdS); s <= Integer
						.parseInt(tgdS); s++) {
					ngdS = String.valueOf(s);
					if (ngdS.length() < 2) {
						ngdS = "0" + ngdS;
					}

					if (!gdlistS.equals("")) {
						gdlistS = gdlistS + "," + ngdS;
					} else {
						gdlistS = ngdS;
					}

					if (!crsgdlistS.equals("")) {
						crsgdlistS = crsgdlistS + "," + ngdS;
					} else {
						crsgdlistS = ngdS;
					}
				}

				// Only the course list gets the high school grades. Example: from "11" and to "7"
				// are swapped to 07..11, giving student list "07,08,09,10,11" and course list
				// "07,08,09,10,11,12".
				crsgdlistS = addHSCourses(crsgdlistS, fgdS, tgdS);
			}

			// With only one end given, the student list is that grade as entered, unpadded. The
			// course list below copies it, so no high school grades are added. A non-numeric grade
			// throws at the parse above and skips every step down to the rows, leaving both lists
			// empty.
			if (gdlistS.equals("")) {
				gdlistS = fgdS;
				if (gdlistS == null) {
					gdlistS = "";
				}
				gdlistS = gdlistS.trim();

				if (gdlistS.equals("")) {
					gdlistS = tgdS;
					if (gdlistS == null) {
						gdlistS = "";
					}
					gdlistS = gdlistS.trim();
				}
			}
			if (!gdlistS.equals("")) {
				if (!gdlistS.contains("'")) {
					gdlistS = StringUtil.formatCSV(gdlistS, false);
				}
			}

			if (crsgdlistS.equals("")) {
				crsgdlistS = gdlistS;
			}
			if (crsgdlistS == null) {
				crsgdlistS = "";
			}
			crsgdlistS = crsgdlistS.trim();

			if (crsgdlistS.equals("")) {
				crsgdlistS = fgdS;
				if (crsgdlistS == null) {
					crsgdlistS = "";
				}
				crsgdlistS = crsgdlistS.trim();

				if (crsgdlistS.equals("")) {
					crsgdlistS = tgdS;
					if (crsgdlistS == null) {
						crsgdlistS = "";
					}
					crsgdlistS = crsgdlistS.trim();
				}

				if (!crsgdlistS.equals("")) {
					crsgdlistS = addHSCourses(crsgdlistS, fgdS, tgdS);
				}
			}
			if (!crsgdlistS.equals("")) {
				if (!crsgdlistS.contains("'")) {
					crsgdlistS = StringUtil.formatCSV(crsgdlistS, false);
				}
			}

		} catch (Exception fschs) {
			fschs.printStackTrace();
		}

		// These are two one-column rows, not one row. Row 0 is the student grade list and row 1
		// the course grade list, in header order.
		try {
			Vector slistV = new Vector(1, 1);
			slistV.addElement(gdlistS);
			sPD.addRow((Vector) slistV.clone());
			slistV = null;

			slistV = new Vector(1, 1);
			slistV.addElement(crsgdlistS);
			sPD.addRow((Vector) slistV.clone());
			slistV = null;
		} catch (Exception alist) {
			alist.printStackTrace();
		}

		return sPD;
	}

	/**
	 * Returns distinct courses for the given districts, optionally narrowed by school, group,
	 * grade and final weight.
	 */
	public ResultSet getCourseRS(HashMap inHM, PCLDataLink dlink) {
		ResultSet rRS = null;

		try {
			String schoolDistrictS = "";
			String schoolListS = "";
			String gradeListS = "";

			if (inHM.containsKey("district")) {
				schoolDistrictS = (String) inHM.get("district");
			}
			Vector districtV = splitListValues(schoolDistrictS);

			if (inHM.containsKey("gdlist")) {
				gradeListS = (String) inHM.get("gdlist");
			}
			if (gradeListS == null) {
				gradeListS = "";
			}
			gradeListS = gradeListS.trim();
			Vector gradeV = splitListValues(gradeListS);

			if (inHM.containsKey("schoolList")) {
				schoolListS = (String) inHM.get("schoolList");
			}
			if (schoolListS == null) {
				schoolListS = "";
			}
			schoolListS = schoolListS.trim();
			Vector schoolV = splitListValues(schoolListS);
			Vector groupsV = new Vector(1, 1);
			if (inHM.containsKey("groupsVector")) {
				groupsV = (Vector) inHM.get("groupsVector");
			}
			String grplistS = "";
			Vector grpValsV = new Vector(1, 1);
			if (!groupsV.isEmpty()) {
				for (int g = 0; g < groupsV.size(); g++) {
					// Entries are joined and then split again, so an entry holding commas yields
					// several values and quoted values are unwrapped.
					String grpS = groupsV.elementAt(g).toString();

					if (grpS == null) {
						grpS = "";
					}
					grpS = grpS.trim();
					if (!grpS.equals("")) {
						if (!grplistS.equals("")) {
							grplistS = grplistS + "," + grpS;
						} else {
							grplistS = grpS;
						}
					}
				}

				if (!grplistS.equals("")) {
					grpValsV = splitListValues(grplistS);
				}
			}
			groupsV = null;
			Vector paramsV = new Vector(1, 1);
			
			// Optional filter: only courses with a final weight
			boolean finwgtBool = false;
			
			if (inHM.containsKey("finwgtBool")) {
				try {
					// Any value other than "true", ignoring case, leaves the filter off. A null
					// value throws here and is caught with the same result.
					finwgtBool = Boolean.parseBoolean(inHM.get("finwgtBool").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// NOT LIKE yields unknown on null, so null and empty cocomm are listed explicitly to
			// keep those courses. Null and empty codistrict are kept the same way, and so is
			// coschool below, where '700' is also always admitted.
			String selS = "select distinct cocorlocal,cogdfrom,coschool,cofinalweight from courses where (cocomm not like '%O%' or cocomm is null or cocomm = '') and (codistrict is null or codistrict='' or codistrict in ("
					+ listPlaceholders(districtV.size()) + ")) ";
			// Values are collected in the same order their placeholders are appended: districts,
			// schools, groups, then grades. A new filter must add its values at the matching
			// point, or every later binding shifts.
			paramsV.addAll(districtV);
			if (!schoolListS.equals("")) {
				selS = selS + "and (coschool in (" + listPlaceholders(schoolV.size())
						+ ") or coschool='700' or coschool is null or "
						+ "coschool='') ";
				paramsV.addAll(schoolV);
			}
			if (!grplistS.equals("")) {
				selS = selS + " and cogroup in (" + listPlaceholders(grpValsV.size()) + ") ";
				paramsV.addAll(grpValsV);
			}
			if (!gradeListS.equals("")) {
				selS = selS + " and cogdfrom in (" + listPlaceholders(gradeV.size()) + ") ";
				paramsV.addAll(gradeV);
			}
			if (finwgtBool) {
				selS += " and (cofinalweight is not null and cofinalweight>0) ";
			}
			selS += "order by cocorlocal,cogdfrom,coschool";

			// The statement is left open because the returned result set reads through it. The
			// caller owns both. Any failure returns null, not an empty result.
			PreparedStatement genPS = dlink.prepareStatement(selS, false);
			for (int p = 0; p < paramsV.size(); p++) {
				genPS.setString(p + 1, (String) paramsV.elementAt(p));
			}
			rRS = genPS.executeQuery();
		} catch (Exception readcourseserr) {
			readcourseserr.printStackTrace();
		}

		return rRS;
	}

	// Splits a comma separated list into its values; items wrapped in single
	// quotes are unwrapped
	private Vector splitListValues(String listS) {
		Vector valsV = new Vector(1, 1);
		if (listS == null || listS.trim().equals("")) {
			return valsV;
		}
		// The list is split before unquoting, so a comma inside quotes still splits the item.
		// Example: "'A','B''C', ,D" gives A, B'C and D. Blank items are dropped, and a lone quote
		// is kept as is.
		String[] partsA = listS.split(",");
		for (int i = 0; i < partsA.length; i++) {
			String v = partsA[i].trim();
			if (v.equals("")) {
				continue;
			}
			if (v.length() >= 2 && v.startsWith("'") && v.endsWith("'")) {
				v = v.substring(1, v.length() - 1).replace("''", "'");
			}
			valsV.addElement(v);
		}
		return valsV;
	}

	// Builds a comma separated list of statement parameter markers
	private String listPlaceholders(int countI) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < countI; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	// Adds high school grades 09-12 to the list when either end of the range is grade 9 or above
	private String addHSCourses(String incrsgdlistS, String fgdS, String tgdS)
			throws Exception {
		String crsgdlistS = incrsgdlistS;

		try {
			// A grade that does not parse throws here and is caught, returning the list unchanged.
			if (Integer.parseInt(fgdS) >= 9 || Integer.parseInt(tgdS) >= 9) {
				for (int g = 9; g < 13; g++) {
					String gdS = String.valueOf(g);
					if (gdS.length() < 2) {
						gdS = "0" + gdS;
					}

					// This is a substring check, so a grade already in the list, quoted or not, is
					// not added twice.
					if (!crsgdlistS.contains(gdS)) {
						if (!crsgdlistS.equals("")) {
							crsgdlistS = crsgdlistS + "," + gdS;
						} else {
							crsgdlistS = gdS;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crsgdlistS;
	}

	// Truncates or pads the value to a fixed width: text is padded with trailing
	// spaces, numbers with leading zeros (leading spaces when empty)
	public String truncappendVal(String invalS, int lenI, boolean isnumericBool) {
		String rvalS = invalS;
		try {
			// Truncation keeps the leftmost characters, even for numbers: ("123456", 4, true)
			// gives "1234". ("42", 5, true) gives "00042", and ("", 3, true) gives three spaces. A
			// null value or a negative width throws and is caught, returning the input unchanged.
			if (rvalS.length() > lenI) {
				rvalS = rvalS.substring(0, lenI);
			} else if (rvalS.length() < lenI) {
				if (!isnumericBool) {
					while (rvalS.length() < lenI) {
						rvalS += " ";
					}
				} else {
					if (!rvalS.equals("")) {
						while (rvalS.length() < lenI) {
							rvalS = "0" + rvalS;
						}
					} else {
						while (rvalS.length() < lenI) {
							rvalS = " " + rvalS;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rvalS;
	}

	/**
	 * Maps school plus section to pessn for one year and district. On failure it prints the error
	 * and returns whatever was collected.
	 */
	private HashMap getTeaSSN(String yearS, String districtS,
			String schoolListS, PCLDataLink dlink) {
		HashMap tHM = new HashMap();

		try {
			String selS = "select distinct reschool,resection,pessn from "
					+ "resource as R left outer join personalinfo AS P on "
					+ "(R.restaffnum=P.pesid and R.redistrict=P.pedistrict) where "
					+ "R.reyear=? and R.redistrict=? ";
			Vector schoolV = splitListValues(schoolListS);
			// An empty school list covers the whole district. School values bind from index 3,
			// after year and district.
			if (!schoolListS.equals("")) {
				selS = selS + "and R.reschool in (" + listPlaceholders(schoolV.size()) + ") ";
			}
			PreparedStatement sPS = dlink.prepareStatement(selS, true);
			sPS.setString(1, yearS);
			sPS.setString(2, districtS);
			if (!schoolListS.equals("")) {
				for (int p = 0; p < schoolV.size(); p++) {
					sPS.setString(p + 3, (String) schoolV.elementAt(p));
				}
			}
			ResultSet sRS = sPS.executeQuery();
			if (sRS != null) {
				// beforeFirst throws on a forward-only result set, so this statement's result set
				// must allow repositioning.
				sRS.beforeFirst();
				while (sRS.next()) {
					String schS = StringUtil.scrub(sRS.getString("reschool"));
					String sectS = StringUtil.scrub(sRS.getString("resection"));
					String ssnS = StringUtil.scrub(sRS.getString("pessn"));
					if (!schS.equals("")) {
						while (schS.length() < 3) {
							schS = "0" + schS;
						}
					}
					// The school is left-padded to three digits before the section is appended,
					// e.g. school "5" and section "A" give key "005A". A later row with the same
					// key overwrites the earlier one.
					tHM.put(schS + sectS, ssnS);
				}
			}

			sRS.close();
			sRS = null;
			sPS.close();
			sPS = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tHM;
	}

	/**
	 * Returns the semester dates and types for the year and district as a map, empty on any
	 * failure.
	 */
	public HashMap getSemDatesHM(PCLDataLink dlink, String yearS,
			String districtS) {
		HashMap semDatesTypeHM = new HashMap();

		try {
			try {
				scGetSemDatesSchedTypeByGd dsched = new scGetSemDatesSchedTypeByGd();
				PamsData semPD = dsched.getSemesterDatesAndTypeHM(yearS,
						districtS, dlink, new HashMap(), false);
				if (semPD != null) {
					// The first row of the returned data is itself the map. No rows, or any
					// failure, leaves the empty map.
					semDatesTypeHM = (HashMap) semPD.get_ROWS().elementAt(0);
				}
				semPD = null;
				dsched = null;

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return semDatesTypeHM;
	}

	// Finds the earliest start date and latest end date across the selected weekdays
	public PamsData getResourceRecStartEndDate(ResultSet rs) throws Exception {
		PamsData rPD = new PamsData();
		String sdateS = "";
		String edateS = "";

		try {
			Vector hV = new Vector(1, 1);
			hV.addElement("startdate");
			hV.addElement("enddate");
			rPD.set_HEADER((Vector) hV.clone());
			hV = null;

			// Only the row under the cursor is read, so the caller must position it first. Sunday
			// is never consulted.
			if (rs != null) {
				String monsdateS = StringUtil.scrub(rs
						.getString("redowmonstartdate"));
				String monedateS = StringUtil.scrub(rs
						.getString("redowmonenddate"));
				String tuesdateS = StringUtil.scrub(rs
						.getString("redowtuestartdate"));
				String tueedateS = StringUtil.scrub(rs
						.getString("redowtueenddate"));
				String wedsdateS = StringUtil.scrub(rs
						.getString("redowwedstartdate"));
				String wededateS = StringUtil.scrub(rs
						.getString("redowwedenddate"));
				String thusdateS = StringUtil.scrub(rs
						.getString("redowthustartdate"));
				String thuedateS = StringUtil.scrub(rs
						.getString("redowthuenddate"));
				String frisdateS = StringUtil.scrub(rs
						.getString("redowfristartdate"));
				String friedateS = StringUtil.scrub(rs
						.getString("redowfrienddate"));
				String satsdateS = StringUtil.scrub(rs
						.getString("redowsatstartdate"));
				String satedateS = StringUtil.scrub(rs
						.getString("redowsatenddate"));
				String monselS = StringUtil.scrub(rs.getString("remon"));
				String tueselS = StringUtil.scrub(rs.getString("retue"));
				String wedselS = StringUtil.scrub(rs.getString("rewed"));
				String thuselS = StringUtil.scrub(rs.getString("rethu"));
				String friselS = StringUtil.scrub(rs.getString("refri"));
				String satselS = StringUtil.scrub(rs.getString("resat"));

				Date sdateD = null;
				Date edateD = null;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

				// Monday only seeds the start. If Monday is not selected, the later days begin
				// from a null date and an empty string. A date that fails to parse as yyyy-MM-dd
				// throws and abandons the rest: the start reached so far is kept and the end date
				// stays empty.
				if (monselS.equalsIgnoreCase("Y") && !monsdateS.equals("")) {
					sdateD = sdf.parse(monsdateS);
					if (sdateD != null) {
						sdateS = monsdateS;
					}
				}
				PamsData ePD = new PamsData();
				if (tueselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, tuesdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								// The helper's first row holds the chosen Date in column 0 and its
								// text in column 1. The text replaces the current value only when
								// it is non-empty.
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (wedselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, wedsdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (thuselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, thusdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (friselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, frisdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (satselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(sdateD, satsdateS, sdateS, true);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								sdateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (sdateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										sdateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				// The end date repeats the same fold with false, starting from Monday's end date.
				if (monselS.equalsIgnoreCase("Y") && !monedateS.equals("")) {
					edateD = sdf.parse(monedateS);
					if (edateD != null) {
						edateS = monedateS;
					}
				}

				if (tueselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, tueedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (wedselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, wededateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
				if (thuselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, thuedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (friselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, friedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}
				ePD = null;
				if (satselS.equalsIgnoreCase("Y")) {
					ePD = getEarlyLaterDate(edateD, satedateS, edateS, false);
					if (ePD != null) {
						if (ePD.getRowCount() > 0) {
							Vector dV = ePD.get_ROWS();
							if (dV == null) {
								dV = new Vector(1, 1);
							}

							if (dV.size() > 0) {
								edateD = (Date) ((Vector) dV.elementAt(0))
										.elementAt(0);
								if (edateD != null) {
									String newsdateS = StringUtil
											.scrub(((Vector) dV.elementAt(0))
													.elementAt(1).toString());
									if (!newsdateS.equals("")) {
										edateS = newsdateS;
									}
								}
							}
							dV = null;
						}
					}
				}

				ePD = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// This is always one row of two columns. A missing start or end is an empty string.
		try {
			Vector dV = new Vector(1, 1);
			dV.addElement(sdateS);
			dV.addElement(edateS);

			rPD.addRow((Vector) dV.clone());
			dV = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rPD;
	}

	
}
