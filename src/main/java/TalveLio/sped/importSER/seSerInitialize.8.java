package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;
import java.sql.SQLException;

public class seSerInitialize {

	private PCLDataLink _DLINK = null;
	// ***** information for referral
	private String DistrictS = ""; // District Number
	private String evalDateS = null; // *** Reevaluation date

	private String LAST = ""; // Name
	private String FIRST = "";
	private String MI = "";
	private String SUFFIX = "";
	private String SIDNO = ""; // ID number
	private String ENTRYDATE = null; // date of entry
	private String LASTMODDATE = null; // date of last modification
	private String SSN = ""; // Social Security number
	private String StateID = ""; // State ID number
	private String USER = "seSerInitialize";

	private int start = 0;// begin of string
	private int endI = 0;// end of string
	private String partS = ""; // Part of the record

	/**
	 * Find service data in data file (transfer file from source system) If data
	 * was found enter into database.
	 **/
	private void createServices(String infoS) {
		partS = "";
		evalDateS = null;

		StringBuffer insertSB = new StringBuffer(""); // Insert Column names
		StringBuffer valueSB = new StringBuffer(""); // Insert Value names

		try {
			String ServcCode = "";
			String ServcStartDate = null;
			String ServcTermCode = "";
			String ServcTermDate = null;
			String SvcPrProvNum = "";
			String SvcPrDetailCode = "";
			String SvcPrLocationCode = "";
			String ServiceCode = "";
			String ServStartDate = null;
			String TermCode = "";
			String TermDate = null;
			String ProvSsn = "";
			String ServiceDetailCode = "";
			String LocCode = "";

			String ServPPlacementDeterminationCode = "";
			String ServPTypeCode = "";
			String ServPTeamMeetingDate = null;
			String TeamMeetingDate = null;
			String PlacementDeterminationCode = "";

			String code = "";
			String tempDate = null;
			String tempDate2 = null;
			int num = 0;
			String partS2 = "";
			String DistrictCode = DistrictS;
			boolean removeAll = true;

			if (DistrictCode.equals("029")) {
				removeAll = false;
			}
			String ReferralDate = FindCurrentReferDate(DistrictCode, StateID, SSN);
			String DateCheck = "";
			if (!removeAll) {
				DateCheck = ReferralDate;
			} else {
				DateCheck = "and serefernum = 1";
			}

			// *** Find Servc then determine if matching SvcPr or Note SvcPr
			// does not have to match servc
			// if Servc is not found or paired with matching SvcPr then reset
			// both Servc and SvcPr

			// *** Start to find each service
			start = infoS.indexOf("Servc"); // start with first servc; not svcpr yet
			while (start >= 0 && num < 6) {
				ServiceCode = "";
				ServStartDate = null;
				SvcPrProvNum = "";

				start = start + 5; // beginning of code
				// local end index; the field endI is left untouched here
				int endI = start + 2;
				if (infoS.length() >= endI) {
					ServiceCode = makeString(infoS.substring(start, endI));

					if (ServiceCode.startsWith("0")) {
						ServiceCode = ServiceCode.replace("0", "");
					}
					String tempS = getPart(ServiceCode, "a", "seservicecode");

					if (!ServiceCode.equals("21")) {
						num++;
						String tempS2 = getPart(ServiceCode, "a", "sesupspservcode" + num);
						if (partS2.equals("")) {
							partS2 = tempS2;
						} else {
							partS2 = partS2 + ", " + tempS2;
						}
					} else {
						String s = "";
					}

					if (partS.equals("")) {
						partS = tempS;
						insertSB.append("seservicecode");
						valueSB.append(getValue(ServiceCode, "a", "seservicecode"));
					} else {
						partS = partS + ", " + tempS;
						insertSB.append(", seservicecode");
						valueSB.append(", " + getValue(ServiceCode, "a", "seservicecode"));
					}

					start = endI;

					// *** Service start date
					endI = start + 8;
					if (infoS.length() >= endI) {
						ServStartDate = makeString(infoS.substring(start, endI));

						tempS = getPart(ServStartDate, "d", "seservstartdate");
						if (!ServiceCode.equals("21")) {
							String tempS2 = getPart(ServStartDate, "d", "sesupservstartdate" + num);
							if (partS2.equals("")) {
								partS2 = tempS2;
							} else {
								partS2 = partS2 + ", " + tempS2;
							}
						} else {
							String s = "";
						}

						if (partS.equals("")) {
							partS = tempS;
							insertSB.append("seservstartdate");
							valueSB.append(getValue(ServStartDate, "d", "seservstartdate"));
						} else {
							partS = partS + ", " + tempS;
							insertSB.append(", seservstartdate");
							valueSB.append(", " + getValue(ServStartDate, "d", "seservstartdate"));
						}
					}

					start = endI;
					endI = start + 2; // Termination Code
					if (infoS.length() >= endI) {
						TermCode = makeString(infoS.substring(start, endI));

						if (!TermCode.equals("")) {

						}

						tempS = getPart(TermCode, "a", "seservterminationcode");
						if (!ServiceCode.equals("21")) {
							String tempS2 = getPart(TermCode, "a", "sesupservtermcode" + num);
							if (partS2.equals("")) {
								partS2 = tempS2;
							} else {
								partS2 = partS2 + ", " + tempS2;
							}
						} else {
							String s = "";
						}

						if (partS.equals("")) {
							partS = tempS;
							insertSB.append("seservterminationcode");
							valueSB.append(getValue(TermCode, "a", "seservterminationcode"));
						} else {
							partS = partS + ", " + tempS;
							insertSB.append(", seservterminationcode");
							valueSB.append(", " + getValue(TermCode, "a", "seservterminationcode"));
						}

						// *** Termination Date
						start = endI;
						endI = start + 8;
						if (infoS.length() >= endI) {
							TermDate = makeString(infoS.substring(start, endI));

							tempS = getPart(TermDate, "d", "seservterminationdate");
							if (!ServiceCode.equals("21")) {
								String tempS2 = getPart(TermDate, "d", "sesupservtermdate" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}
							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservterminationdate");
								valueSB.append(getValue(TermDate, "d", "seservterminationdate"));
							} else {
								partS = partS + ", " + tempS;
								insertSB.append(", seservterminationdate");
								valueSB.append(", " + getValue(TermDate, "d", "seservterminationdate"));
							}

						}
					}

				}

				// *** Insert seservice info found
				// *** Conditions are there can be more Servc then there are
				// SvcPr and there can be more SvcPr then there are Servc

				try {

					if (removeAll) {
						String insertS = "INSERT into specialedservices ( selname, sefname,"
								+ "semidname,sesuffix,sessn, sesidno,sedateofentry,sedatelastmodified,"
								+ "sestateidnum, ssstateuid, seuserlogin," + insertSB.toString() + ", ssdistrict ) "
								+ "VALUES ( '" + LAST + "', '" + FIRST + "', '" + MI + "','" + SUFFIX + "','" + SSN
								+ "','" + SIDNO + "', '" + ENTRYDATE + "', '" + LASTMODDATE + "','" + SSN + "', '"
								+ StateID + "', '" + USER + "'," + valueSB.toString() + ", '" + DistrictCode + "')";
						System.out.println(insertS);
						_DLINK.executeUpdate(insertS);
					}
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("Exception in Try in services: " + e);
				}

				// *** Update SpecialEd

				if (!partS2.equals("") && removeAll) {

					try {
						String updateS = "UPDATE specialed set " + partS2 + " "
								+ "WHERE ((sestateuid = '" + StateID + "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "
								+ "OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO + "' and sedistrict = '"
								+ DistrictCode + "' AND serefernum = 1";
						_DLINK.executeUpdate(updateS);

					} catch (SQLException sqe) {
						sqe.printStackTrace();
						System.out.println("Exception in update SpecialEd in services: " + sqe);
					}

				}

				insertSB = new StringBuffer("");
				valueSB = new StringBuffer("");
				partS = "";
				partS2 = "";

				start = infoS.indexOf("Servc", start + 1);
			} // *** instance of service code (Servc)

			// *** Start to find each service Provider
			start = infoS.indexOf("SvcPr", 1); // start with first service provider
			int ServTag = infoS.indexOf("Servc");
			int NextServTag = infoS.indexOf("Servc", ServTag + 1);

			if (start < 0) { // no service provider found
				return;
			}

			num = 0;
			partS = "";
			partS2 = "";
			boolean goodServ;
			while (start >= 0 && num < 6) {
				goodServ = true;

				if (NextServTag >= 0 && ServTag >= 0) {
					if (ServTag >= start || start >= NextServTag) {
						goodServ = false;
					}
				} else {
					if (ServTag >= start) {
						goodServ = false;
					}
					if (ServTag < 0) {
						goodServ = false;
					}
				}

				if (!goodServ) // Not a valid SvcPr; Jump to next one or leave
				{
					// Start new loop
					if (NextServTag >= 0 && ServTag >= 0) {
						ServTag = NextServTag;
						start = infoS.indexOf("SvcPr", ServTag);
						NextServTag = infoS.indexOf("Servc", ServTag + 1);
						num++;
						continue;
					} else {
						start = -1;
						continue;
					}

				}

				start = start + 5; // beginning of code
				endI = start + 2;
				if (infoS.length() >= endI) {
					String ServiceCode2 = makeString(infoS.substring(start, endI));

					if (ServiceCode2.startsWith("0")) {
						ServiceCode2 = ServiceCode2.replace("0", "");
					}

					start = endI;
					endI = start + 8;
					if (infoS.length() >= endI) {
						String ServStartDate2 = makeString(infoS.substring(start, endI));

						tempDate = "0";
						ServStartDate2 = getValue(ServStartDate2, "d", tempDate);

						start = endI;
						endI = start + 9;
						if (infoS.length() >= endI) {
							ProvSsn = makeString(infoS.substring(start, endI));

							String tempS = getPart(ProvSsn, "n", "seservprovnum");
							if (!ServiceCode2.equals("21")) {
								num++;
								String tempS2 = getPart(ProvSsn, "n", "sesupservprovnum" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}
							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservprovnum");
								valueSB.append(getValue(ProvSsn, "n", "seservprovnum"));
							} else {
								partS = partS + ", " + tempS;
								insertSB.append(", seservprovnum");
								valueSB.append(", " + getValue(ProvSsn, "n", "seservprovnum"));
							}
						}

						start = endI;
						endI = start + 2;
						if (infoS.length() >= endI) // Service Detail Code
						{
							ServiceDetailCode = makeString(infoS.substring(start, endI));

							String tempS = getPart(ServiceDetailCode, "a", "seservdetailcode");
							if (!ServiceCode2.equals("21")) {
								String tempS2 = getPart(ServiceDetailCode, "a", "sesupservdetailcode" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}

							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservdetailcode");
								valueSB.append(getValue(ServiceDetailCode, "a", "seservdetailcode"));
							} else {

								partS = partS + ", " + tempS;
								insertSB.append(", seservdetailcode");
								valueSB.append(", " + getValue(ServiceDetailCode, "a", "seservdetailcode"));
							}
						}

						start = endI;
						endI = start + 2;
						if (infoS.length() >= endI) // Location Code
						{
							LocCode = makeString(infoS.substring(start, endI));

							String tempS = getPart(LocCode, "a", "seservloccode");
							if (!ServiceCode2.equals("21")) {
								String tempS2 = getPart(LocCode, "a", "sesupservloccode" + num);
								if (partS2.equals("")) {
									partS2 = tempS2;
								} else {
									partS2 = partS2 + ", " + tempS2;
								}
							} else {
								String s = "";
							}

							if (partS.equals("")) {
								partS = tempS;
								insertSB.append("seservloccode");
								valueSB.append(getValue(LocCode, "a", "seservloccode"));
							} else {
								partS = partS + ", " + tempS;
								insertSB.append(", seservloccode");
								valueSB.append(", " + getValue(LocCode, "a", "seservloccode"));
							}
						}

						if (partS.equals("")) {
							partS = "ssstateuid = '" + StateID + "'";
						} else {
							partS = partS + ", ssstateuid = '" + StateID + "'";
						}

						// *** Update services
						String updateS = "";
						try {

							if (removeAll) {
								updateS = "UPDATE specialedservices set " + partS + " " + "WHERE seservicecode = '"
										+ ServiceCode2 + "' AND " + "seservstartdate = " + ServStartDate2
										+ " AND ((ssstateuid = '" + StateID + "' AND ssstateuid is not null AND ssstateuid != '' AND ssstateuid != 'NO GUID') OR sestateidnum = '" + SSN + "')"
										+ " AND sesidno = '" + SIDNO + "'";
								System.out.println(updateS);
								_DLINK.executeUpdate(updateS);
							}

						} catch (SQLException sqe) {
							System.out.println(updateS);
							sqe.printStackTrace();
							System.out.println("Exception in update SpecialEd in services: " + sqe);
						}

						if (!partS2.equalsIgnoreCase("") && removeAll) {

							try {
								updateS = "UPDATE specialed set " + partS2 + " " + "WHERE ((sestateuid = '" + StateID
										+ "' AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') "
										+ "OR sestateidnum = '" + SSN + "') AND sesidno = '" + SIDNO
										+ "' and sedistrict = '" + DistrictCode + "' AND serefernum = 1";
								_DLINK.executeUpdate(updateS);

							} catch (SQLException sqe) {
								sqe.printStackTrace();
								System.out.println("Exception in update SpecialEd in services (partS2): " + sqe);
							}

						}
					}

				}

				partS = "";
				partS2 = "";

				// Jump to next pair
				ServTag = NextServTag;
				start = infoS.indexOf("SvcPr", ServTag + 1);
				NextServTag = infoS.indexOf("Servc", ServTag + 1);
			} // Continue on with Servc Provider

		} // *** Get all Service Info
		catch (Exception sqe) {
			sqe.printStackTrace();
			System.out.println("Exception in update SpecialEd in services: " + sqe);
		}
	}

	// *** create screenings for student from transfer file
	private String PlugScreenData(String ScrenDate, String ScrenCode, String ScrenResult, String partS,
			StringBuffer insertSB, StringBuffer valueSB) {
		// *** search for Hearing screen date
		if (ScrenCode.equals("01")) // Hearing screen
		{
			String tempS = getPart(ScrenDate, "d", "sescreenheardate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenheardate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenheardate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenheardate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenheardate"));
			}
		}

		// *** VISUAL
		if (ScrenCode.equals("02")) // VISUAL
		{
			String tempS = getPart(ScrenDate, "d", "sescreenvisdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenvisdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenvisdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenvisdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenvisdate"));
			}
		}

		// *** SPEECH / LANGUAGE
		if (ScrenCode.equals("03")) // SPEECH / LANGUAGE
		{
			String tempS = getPart(ScrenDate, "d", "sescreensplangdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreensplangdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreensplangdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreensplangdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreensplangdate"));
			}
		}

		// *** MOTOR DEVELOPMENT
		if (ScrenCode.equals("04")) // MOTOR DEVELOPMENT
		{
			String tempS = getPart(ScrenDate, "d", "sescreenmotordate");

			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenmotordate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenmotordate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenmotordate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenmotordate"));
			}
		}

		// *** HEALTH/NUTRITION
		if (ScrenCode.equals("05")) // HEALTH/NUTRITION
		{
			String tempS = getPart(ScrenDate, "d", "sescreenhealthdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenhealthdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenhealthdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenhealthdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenhealthdate"));
			}
		}

		// *** ASSISTIVE TECHNOLOGY
		if (ScrenCode.equals("06")) // ASSISTIVE TECHNOLOGY
		{
			String tempS = getPart(ScrenDate, "d", "sescreenassttechdate");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenassttechdate");
				valueSB.append(getValue(ScrenDate, "d", "sescreenassttechdate"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenassttechdate");
				valueSB.append(", " + getValue(ScrenDate, "d", "sescreenassttechdate"));
			}
		}

		// *** search for Hearing screen result
		if (ScrenCode.equals("01")) // Hearing screen
		{
			String tempS = getPart(ScrenResult, "a", "sescreenhearrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenhearrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenhearrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenhearrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhearrescode"));
			}
		}

		// *** VISUAL
		if (ScrenCode.equals("02")) // VISUAL
		{
			String tempS = getPart(ScrenResult, "a", "sescreenvisrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenvisrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenvisrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenvisrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenvisrescode"));
			}
		}

		// *** SPEECH / LANGUAGE
		if (ScrenCode.equals("03")) // SPEECH / LANGUAGE
		{
			String tempS = getPart(ScrenResult, "a", "sescreensplangrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreensplangrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreensplangrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreensplangrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreensplangrescode"));
			}
		}

		// *** MOTOR DEVELOPMENT
		if (ScrenCode.equals("04")) // MOTOR DEVELOPMENT
		{
			String tempS = getPart(ScrenResult, "a", "sescreenmotorrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenmotorrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenmotorrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenmotorrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenmotorrescode"));
			}
		}

		// *** HEALTH/NUTRITION
		if (ScrenCode.equals("05")) // HEALTH/NUTRITION
		{
			String tempS = getPart(ScrenResult, "a", "sescreenhealthrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenhealthrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenhealthrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenhealthrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenhealthrescode"));
			}
		}

		// *** ASSISTIVE TECHNOLOGY
		if (ScrenCode.equals("06")) // ASSISTIVE TECHNOLOGY
		{
			String tempS = getPart(ScrenResult, "a", "sescreenassttechrescode");
			if (partS.equals("")) {
				partS = tempS;
				insertSB.append("sescreenassttechrescode");
				valueSB.append(getValue(ScrenResult, "a", "sescreenassttechrescode"));
			} else {
				partS = partS + ", " + tempS;
				insertSB.append(", sescreenassttechrescode");
				valueSB.append(", " + getValue(ScrenResult, "a", "sescreenassttechrescode"));
			}
		}

		return partS;
	}

}
