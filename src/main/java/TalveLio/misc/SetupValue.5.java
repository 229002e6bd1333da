package TalveLio.misc;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class SetupValue {

	public static com.belbetec.PamsDataTypes.Types.PamsData getMarkingPeriodsForGrade(PCLDataLink dlink, secAdd sa,
			String year, String district, String school, boolean addSemFinals, String grade) {

		com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();

		secAdd mySA = sa;

		Vector headerV = new Vector();
		headerV.add("value");
		headerV.add("Description");
		headerV.add("value2");

		pd.set_HEADER(headerV);

		boolean multiSchedTypes = false;
		String tempSched = "";

		Vector gradeV = new Vector();
		HashMap gradeHM = new HashMap();

		// quote-escaped copies for use inside SQL string literals
		String yearSql = String.valueOf(year).replace("'", "''");
		String districtSql = String.valueOf(district).replace("'", "''");

		// ************************************************************************
		// CHECK FOR THE NEW GRADE LEVEL SW
		// ************************************************************************

		boolean newgradelevel = false;
		String gsSql = "select wovalue from weboptions where wodistrict = '" + districtSql
				+ "' and wologin = 'System' and woparameter = 'synewgradelevel'";
		ResultSet rsGradeSW = null;

		try {

			rsGradeSW = dlink.executeQuery(gsSql);

			if (rsGradeSW.first()) {

				String newSW = rsGradeSW.getString("wovalue");

				newgradelevel = Boolean
						.valueOf(
								(com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("t"))
										|| (com.belbetec.PamsDataTypes.Util.StringUtil.scrub(newSW).equals("true")))
						? new Boolean(true) : new Boolean(false);

			}

		} catch (Exception e) {

			e.printStackTrace();

		}


		// ************************************************************************
		// END CHECK FOR THE NEW GRADE LEVEL SW
		// ************************************************************************

		String query = "SELECT DISTINCT swgpschedtype,swgpgdfrom,swgpgdthru, swgrades FROM SWITCHES WHERE swrectype = '03' AND swyear = '"
				+ yearSql + "' ";


		if (mySA.getDistrict().equals("900")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) +") AND swdistrict = '" + districtSql + "' ";
		} else if (mySA.getSchool().equals("700")) {
			query += "AND swschool in (" + StringUtil.formatCSV(school) +") AND swdistrict = '" + mySA.getDistrict() + "' ";

		}

		else if (!StringUtil.scrub(school).equals("") && !StringUtil.scrub(school).equals("''")) {

			query += "AND swschool in (" + StringUtil.formatCSV(school) +") AND swdistrict = '" + mySA.getDistrict() + "' ";

		} else {

			query += "AND swschool = '" + mySA.getSchool() + "' AND swdistrict = '" + mySA.getDistrict() + "' ";

		}


		// ************************************************************************
		// GET THE GRADE LIST
		// ************************************************************************

		if ((grade != null) && (!grade.equals(""))) {

			if (grade.contains(",")) {

				query += " AND (";

				StringTokenizer st = new StringTokenizer(grade, ",");

				while (st.hasMoreTokens()) {

					String gradeTok = st.nextToken();
					String gradeTokSql = gradeTok.replace("'", "''");

					if (newgradelevel) {

						query += "(swgrades ~('" + gradeTokSql + "')) or ";

					} else {

						query += "(to_number(swgpgdfrom,'00') <= to_number('" + gradeTokSql + "','00') AND to_number(swgpgdthru,'00') >= to_number('" + gradeTokSql + "','00')) or ";

					}

					gradeV.add(gradeTok);

				}

				// drop the trailing "or "
				query = query.substring(0, query.length() - 3);

				query += ")";

			} else {

				String gradeSql = grade.replace("'", "''");

				if (newgradelevel) {

					query += " AND (swgrades ~('" + gradeSql + "')) ";

				} else {

					query += " AND (to_number(swgpgdfrom,'00') <= to_number('" + gradeSql + "','00') AND to_number(swgpgdthru,'00') >= to_number('" + gradeSql + "','00'))";

				}

			}


		}

		// ************************************************************************
		// END GET THE GRADE LIST
		// ************************************************************************

		query += "and (swgpschedtype is not null and swgpschedtype !='') ORDER BY swgpschedtype";


		Vector myv = new Vector();
		myv.add("Current");
		myv.add("");
		myv.add("");

		try {

			pd.addRow(myv);

			System.out.println("");
			System.out.println("SetupValue.getMarkingPeriodsForGrade()>>>" + query);
			ResultSet rs = dlink.executeQuery(query, false);

			if (rs.last()) {

				boolean noSchedule = true;
				rs.beforeFirst();

				while (rs.next()) {

					// now call the method to add the schedule type to the table

					String SCHED = rs.getString("swgpschedtype") != null ? rs.getString("swgpschedtype").trim() : "";

					if ((rs.getRow() != 1) && (!SCHED.equals(""))) {

						if (!SCHED.equals(tempSched)) {

							// we found different schedule types

							multiSchedTypes = true;

						}

					}

					String gdFrom = StringUtil.scrub(rs.getString("swgpgdfrom"));
					String gdThru = StringUtil.scrub(rs.getString("swgpgdthru"));
					String gdrange = StringUtil.scrub(rs.getString("swgrades"));

					for (int i = 0; i < gradeV.size(); i++) {

						if (newgradelevel) {

							if (gdrange.contains(StringUtil.scrub(gradeV.elementAt(i).toString()))) {

								gradeHM.put(gradeV.elementAt(i).toString(), SCHED);

							}

						} else {

							if ((Integer.parseInt(gdFrom) <= Integer.parseInt(gradeV.elementAt(i).toString()))
									&& (Integer.parseInt(gdThru) >= Integer.parseInt(gradeV.elementAt(i).toString()))) {

								gradeHM.put(gradeV.elementAt(i).toString(), SCHED);

							}

						}

					}


					tempSched = SCHED;

					System.out.println("calling getMarkingPeriodsForScheduleType() SCHED = " + SCHED + " addSemFinals = " + addSemFinals);

					if (mySA.getCountry().equalsIgnoreCase("TH")) {

						pd = getMarkingPeriodsForScheduleType(pd,
								SCHED,
								addSemFinals,
								mySA.getCountry(),
								true,
								mySA);

					} else {

						pd = getMarkingPeriodsForScheduleType(pd, SCHED, addSemFinals);


					}

				}

				if (pd.getRowCount() != 0) {

					noSchedule = false;

				}

				if (noSchedule) {

					Vector v = new Vector();
					v.add("");
					v.add("No schedule type found");
					v.add("");

					pd.addRow(v);


					v = new Vector();
					v.add("");
					v.add("in switches for " + year + ".");
					v.add("");

					pd.addRow(v);

				}

			} else {

				Vector v = new Vector();
				v.add("");
				v.add("No schedule type found");
				v.add("");

				pd.addRow(v);

				v = new Vector();
				v.add("");
				v.add("in switches for " + year + ".");
				v.add("");

				pd.addRow(v);

			}

		}

		catch (Exception e) {

			System.out.println("Error SetupValue.getMarkingPeriodsForGrade: " + e.getMessage());
			e.printStackTrace();

		}


		// ************************************************************************
		// BUILD THE MESSAGE
		// ************************************************************************


		com.belbetec.PamsDataTypes.Types.PamsData returnPD = new com.belbetec.PamsDataTypes.Types.PamsData();

		gradeHM.keySet().iterator();

		Vector schedHeadV = new Vector();
		schedHeadV.add("grade");
		schedHeadV.add("schedType");

		com.belbetec.PamsDataTypes.Types.PamsData schedPD = new com.belbetec.PamsDataTypes.Types.PamsData();
		schedPD.set_HEADER(schedHeadV);


		Vector v = new Vector();
		v.add(pd);

		if (multiSchedTypes) {

			manReader mr = new manReader();

			String multiMessage = "m000182";

			for (int i = 0; i < gradeV.size(); i++) {

				String gradeS = gradeV.elementAt(i).toString();

				String schedS = (String) gradeHM.get(gradeV.elementAt(i));

				Vector myV = new Vector();

				if (!gradeS.equals("99")) {

					try {

						myV.add(gradeS);

						String description = mr.getDescription("sponsor_sched", schedS);
						description = description.length() > 2 ? description.substring(2) : "No Schedule Type";

						myV.add(description);

						schedPD.addRow(myV);


					}

					catch (Exception e) {

						System.out.println("Error SetupValue.getMarkingPeriodsForGrades adding schedule types: " + e.getMessage());
						e.printStackTrace();

					}

				}


			}


			v.add(multiMessage);
			v.add(schedPD);


		} else {

			v.add("");

		}


		try {

			returnPD.addRow(v);

		}

		catch (Exception e) {

			System.out.println("Error adding status row");
			e.printStackTrace();

		}


		// ************************************************************************
		// END BUILD THE MESSAGE
		// ************************************************************************

		return returnPD;


	}

	public static com.belbetec.PamsDataTypes.Types.PamsData getMarkingPeriodsForScheduleType(com.belbetec.PamsDataTypes.Types.PamsData pd, String SCHED, boolean addSemFinals) {

		try {

			if (SCHED.equals("6")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st Six Weeks");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P212");
				v.add("2nd Six Weeks");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P313");
				v.add("3rd Six Weeks");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P424");
				v.add("4th Six Weeks");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("P525");
				v.add("5th Six Weeks");
				v.add("P5");

				pd.addRow(v);

				v = new Vector();
				v.add("P626");
				v.add("6th Six Weeks");
				v.add("P6");

				pd.addRow(v);

				v = new Vector();
				v.add("E113");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E226");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S113");
					v.add("Six Weeks Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S226");
					v.add("Six Weeks Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("F113,F116");
					v.add("Six Weeks Final");
					v.add("F1");

					pd.addRow(v);

				}

			}


			if (SCHED.equals("9")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st Nine Weeks");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P212");
				v.add("2nd Nine Weeks");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P424");
				v.add("3rd Nine Weeks");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P525");
				v.add("4th Nine Weeks");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("E113");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E226");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S113");
					v.add("Nine Weeks Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S226");
					v.add("Nine Weeks Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("F113,F116");
					v.add("Nine Weeks Final");
					v.add("F1");

					pd.addRow(v);

				}

			}


			if (SCHED.equals("4")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st 4x4 Term");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P222");
				v.add("2nd 4x4 Term");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P333");
				v.add("3rd 4x4 Term");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P444");
				v.add("4th 4x4 Term");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("E111");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E222");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				v = new Vector();
				v.add("E333");
				v.add("3rd Sem Exam");
				v.add("E3");

				pd.addRow(v);

				v = new Vector();
				v.add("E444");
				v.add("4th Sem Exam");
				v.add("E4");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S111");
					v.add("4x4 Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S222");
					v.add("4x4 Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("S133");
					v.add("4x4 Semester 3");
					v.add("S3");

					pd.addRow(v);

					v = new Vector();
					v.add("S244");
					v.add("4x4 Semester 4");
					v.add("S4");

					pd.addRow(v);

					v = new Vector();
					v.add("F111,F112");
					v.add("4x4 Fall Final");
					v.add("F1");

					pd.addRow(v);

					v = new Vector();
					v.add("F123,F124");
					v.add("4x4 Spring Final");
					v.add("F2");

					pd.addRow(v);

				}

			}

			if (SCHED.equals("8")) {

				Vector v = new Vector();
				v.add("P111");
				v.add("1st 4.5 Term");
				v.add("P1");

				pd.addRow(v);

				v = new Vector();
				v.add("P212");
				v.add("2nd 4.5 Term");
				v.add("P2");

				pd.addRow(v);

				v = new Vector();
				v.add("P323");
				v.add("3rd 4.5 Term");
				v.add("P3");

				pd.addRow(v);

				v = new Vector();
				v.add("P424");
				v.add("4th 4.5 Term");
				v.add("P4");

				pd.addRow(v);

				v = new Vector();
				v.add("P535");
				v.add("5th 4.5 Term");
				v.add("P5");

				pd.addRow(v);

				v = new Vector();
				v.add("P636");
				v.add("6th 4.5 Term");
				v.add("P6");

				pd.addRow(v);

				v = new Vector();
				v.add("P747");
				v.add("7th 4.5 Term");
				v.add("P7");

				pd.addRow(v);

				v = new Vector();
				v.add("P848");
				v.add("8th 4.5 Term");
				v.add("P8");

				pd.addRow(v);

				v = new Vector();
				v.add("E111");
				v.add("1st Sem Exam");
				v.add("E1");

				pd.addRow(v);

				v = new Vector();
				v.add("E222");
				v.add("2nd Sem Exam");
				v.add("E2");

				pd.addRow(v);

				v = new Vector();
				v.add("E333");
				v.add("3rd Sem Exam");
				v.add("E3");

				pd.addRow(v);

				v = new Vector();
				v.add("E444");
				v.add("4th Sem Exam");
				v.add("E4");

				pd.addRow(v);

				if (addSemFinals) {

					v = new Vector();
					v.add("S111");
					v.add("4.5 Semester 1");
					v.add("S1");

					pd.addRow(v);

					v = new Vector();
					v.add("S222");
					v.add("4.5 Semester 2");
					v.add("S2");

					pd.addRow(v);

					v = new Vector();
					v.add("S133");
					v.add("4.5 Semester 3");
					v.add("S3");

					pd.addRow(v);

					v = new Vector();
					v.add("S244");
					v.add("4.5 Semester 4");
					v.add("S4");

					pd.addRow(v);

					v = new Vector();
					v.add("F111,F112");
					v.add("4.5 Fall Final");
					v.add("F1");

					pd.addRow(v);

					v = new Vector();
					v.add("F123,F124");
					v.add("4.5 Spring Final");
					v.add("F2");

					pd.addRow(v);

				}

			}

		}


		catch (Exception e) {

			System.out.println("Error SetupValue.getMarkingPeriodsForScheduleType: " + e.getMessage());
			e.printStackTrace();

		}


		return pd;

	}

}
