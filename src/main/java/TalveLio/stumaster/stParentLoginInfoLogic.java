/*
 * Lists the web logins attached to one student, with each login's last-login time and its access
 * state. The list comes in two phases that share one row vector and several reused local
 * variables. First, parent accounts are matched to the student by name and SSN, and each gets its
 * last JPWeb audit time and an ALLOWED or DENIED state from per-parent flags and a student-wide
 * permission flag. Then, driven by the district's studentLogin web option, the student's own
 * logins from stulogin are added under the same rules. Where nothing is found, placeholder "NONE
 * DEFINED" rows are added.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

public class stParentLoginInfoLogic
	{

	/**
	 * The result has an eight-column header. Its rows are all parent rows, in query order,
	 * followed by the student rows.
	 */
	public  PamsData getList(Connection con, HashMap param, secAdd sa)
		{
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);

		String year = "";
		String dist = "";
		String school = "";
		String sidno = "";
		String stuname = "";
		// Each parameter is read separately and stays "" if it is missing or not a String, so a
		// bad key never stops the report.
		try {year = StringUtil.scrub((String)param.get("year"));} catch (Exception e){}
		try {dist = StringUtil.scrub((String)param.get("district"));} catch (Exception e){}
		try {sidno = StringUtil.scrub((String)param.get("sidno"));} catch (Exception e){}
		try {school = StringUtil.scrub((String)param.get("school"));} catch (Exception e){}
		try {stuname = StringUtil.scrub((String)param.get("name"));} catch (Exception e){}

		// Every row added below must have exactly these eight elements in this order, including
		// the placeholder rows.
		Vector headerV = new Vector();
		headerV.add("name");
		headerV.add("sidno");
		headerV.add("pusername");
		headerV.add("pname");
		headerV.add("relationship");
		headerV.add("llogin");
		headerV.add("psn");
		headerV.add("access");
		pd.set_HEADER(headerV);

		String pusername = "";
		String pgname = "";
		String relationship = "";
		String lloginS = "";
		String parperm = "";
		String fssn = "";
		String fintacc = "";
		String mssn = "";
		String mintacc = "";
		String gssn = "";
		String gintacc = "";
		String stsidno = "";
		// A webparent row joins the student when its name equals the father's, mother's or
		// guardian's name and its SSN equals one of the three stored SSNs. Placeholders 1–4 feed
		// the parperm subselect from stuadd, and 5–8 feed the outer WHERE, so both sets must be
		// bound with the same year, district, id and school.
		String sqlWB = "SELECT DISTINCT username, (COALESCE(btrim(wblname),'') ||' '|| COALESCE(btrim(wbfname),'')||' ') AS pname, wbrelationship, wbssn, stschool," +
				"stfinetacc, stminetacc, stginetacc, stfssn, stmssn, stgssn, stsidno, "+
				"(SELECT sasecparperm FROM stuadd WHERE sayear = ? AND " +
				"sadistrict = ? AND sasidno = ? " +
				"AND saschool = ? limit 1) AS parperm " +
				"FROM webparent INNER JOIN stu0001 ON (((wblname = stflname AND wbfname = stffname) " +
				"OR (wblname = stmlname AND wbfname = stmfname) " +
				"OR (wblname = stglname AND wbfname = stgfname)) " +
				"AND (wbssn = stgssn OR wbssn = stmssn OR wbssn = stfssn )) " +
				"WHERE styear = ? AND stsidno = ? " +
				"AND stdistrict = ? AND stschool = ?";

		// Student logins are matched on id and district, and limited by year and school through
		// stu0001.
		String sqlSL = "SELECT DISTINCT slusername, slsidno, slinactive FROM stulogin INNER JOIN stu0001 " +
				"ON (slsidno = stsidno AND sldistrict = stdistrict) WHERE styear = ? " +
				"AND stsidno = ? AND stdistrict = ? AND stschool = ?";

		// Only the district's studentLogin option for the spc application controls whether student
		// rows are built below.
		String sqlWO = "SELECT wovalue FROM weboptions WHERE woparameter = 'studentLogin' AND wologin = 'spc' AND " +
				"woapplication = 'spc' AND wodistrict = ?";

		Vector dataV = new Vector();
		System.out.println(sqlWB);
		ResultSet rsWB;
		try
			{
			PreparedStatement psWB = con.prepareStatement(sqlWB, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psWB.setString(1, year);
			psWB.setString(2, dist);
			psWB.setString(3, sidno);
			psWB.setString(4, school);
			psWB.setString(5, year);
			psWB.setString(6, sidno);
			psWB.setString(7, dist);
			psWB.setString(8, school);
			rsWB = psWB.executeQuery();
			// first() tests for rows, then beforeFirst() rewinds, so the while(next()) loop also
			// visits the first row.
			if(rsWB.first())
				{
				rsWB.beforeFirst();
				while(rsWB.next())
					{
					try
						{
						pusername = StringUtil.scrub(rsWB.getString("username"));
						}
					catch (Exception e)
						{
						pusername = "Undefined";
						}
					// An empty username is shown as "NONE DEFINED", so the column is never blank
					// for a matched parent.
					if(pusername.equals(""))
					    {
					    pusername = "NONE DEFINED";
					    }
					try
						{
						pgname = StringUtil.scrub(rsWB.getString("pname"));
						}
					catch (Exception e)
						{
						pgname = "Undefined";
						}
					try
						{
						relationship = StringUtil.scrub(rsWB.getString("wbrelationship"));
						}
					catch (Exception e)
						{
						relationship = "Undefined";
						}
					try
						{
						fintacc = StringUtil.scrub(rsWB.getString("stfinetacc"));
						}
					catch (Exception e)
						{
						fintacc = "";
						}
					try
						{
						mintacc = StringUtil.scrub(rsWB.getString("stminetacc"));
						}
					catch (Exception e)
						{
						mintacc = "";
						}
					try
						{
						gintacc = StringUtil.scrub(rsWB.getString("stginetacc"));
						}
					catch (Exception e)
						{
						gintacc = "";
						}
					try
						{
						fssn = StringUtil.scrub(rsWB.getString("stfssn"));
						}
					catch (Exception e)
						{
						fssn = "";
						}
					try
						{
						mssn = StringUtil.scrub(rsWB.getString("stmssn"));
						}
					catch (Exception e)
						{
						mssn = "";
						}
					try
						{
						gssn = StringUtil.scrub(rsWB.getString("stgssn"));
						}
					catch (Exception e)
						{
						gssn = "";
						}
					try
						{
						parperm = StringUtil.scrub(rsWB.getString("parperm"));
						}
					catch (Exception e)
						{
						parperm = "";
						}
					try
						{
						stsidno = StringUtil.scrub(rsWB.getString("stsidno"));
						}
					catch (SQLException e)
						{
						stsidno = "";
						}
					// Each parent row runs its own audit query for the most recent JPWeb login.
					try
						{
						String sqlAU = "SELECT audate from audit where aulogin = ? " +
								"AND audistrict = ? AND auprog_name = 'JPWeb' " +
								"AND auprog_cat = 'Web' AND aumessage LIKE ? " +
								"ORDER BY audate DESC LIMIT(1)";
						PreparedStatement psAU = con.prepareStatement(sqlAU, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
						psAU.setString(1, pusername);
						psAU.setString(2, dist);
						// Only audit messages ending with this student's id count toward this
						// parent's last login.
						psAU.setString(3, "%" + stsidno);
						ResultSet rsAU = psAU.executeQuery();
						// If there is no audit row, first() is false and getString throws, so the
						// catch below shows "Has Not Logged In". A value shorter than 19
						// characters also throws in substring and gives the same text.
						rsAU.first();
						try
							{
							lloginS = StringUtil.scrub(rsAU.getString("audate"));
							lloginS = lloginS.substring(0, 19);
							}
						catch (Exception e)
							{
							lloginS = "Has Not Logged In";
							}
						Vector rowV = new Vector(1,1);
						rowV.addElement(stuname);
						rowV.addElement(sidno);
						rowV.addElement(pusername);
						rowV.addElement(pgname);
						rowV.addElement(relationship);
						rowV.addElement(lloginS);
						// Each internet-access flag becomes text: "Y" or "y" means DENIED, and
						// anything else, including empty, means ALLOWED.
						if(fintacc.equals("Y") || fintacc.equals("y"))
							{
							fintacc = "DENIED";
							}
						else {fintacc = "ALLOWED";}
						if(mintacc.equals("Y") || mintacc.equals("y"))
							{
							mintacc = "DENIED";
							}
						else {mintacc = "ALLOWED";}
						if(gintacc.equals("Y") || gintacc.equals("y"))
							{
							gintacc = "DENIED";
							}
						else {gintacc = "ALLOWED";}
						// A student-wide parperm of Y or y overrides all three per-parent flags
						// with DENIED.
						if(parperm.equals("Y") || parperm.equals("y"))
							{
							fintacc = "DENIED";
							mintacc = "DENIED";
							gintacc = "DENIED";
							}
						// The relationship picks which SSN and access value go in the last two
						// columns. For example, MOTHER with stminetacc "N" and an empty parperm
						// gives mssn and "ALLOWED". Any other relationship text gives two blanks.
						if(relationship.equals("GUARDIAN"))
							{
							rowV.addElement(gssn);
							rowV.addElement(gintacc);
							}
						else if(relationship.equals("MOTHER"))
							{
							rowV.addElement(mssn);
							rowV.addElement(mintacc);
							}
						else if(relationship.equals("FATHER"))
							{
							rowV.addElement(fssn);
							rowV.addElement(fintacc);
							}
						else
							{
							rowV.addElement("");
							rowV.addElement("");
							}
						dataV.add(rowV);
						}
					catch (Exception e)
						{
						System.out.println("Error in parent audit results "+ e.getMessage());
						}
					}
				}
			else
				{
				// If no parent matched, one placeholder row keeps the student visible with "NONE
				// DEFINED" as the username.
				Vector rowV = new Vector(1,1);
				rowV.addElement(stuname);
				rowV.addElement(sidno);
				rowV.addElement("NONE DEFINED");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				rowV.addElement("");
				dataV.add(rowV);
				}
			}
		catch (Exception e)
			{
			System.out.println("Error in webparent results "+ e.getMessage());
			}

		// The student-login phase appends to the same dataV. If weboptions has no matching row, no
		// student rows are added at all.
		ResultSet rsWO;
		ResultSet rsSL;
		String wovalue = "";
		try
			{
			PreparedStatement psWO = con.prepareStatement(sqlWO, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			psWO.setString(1, dist);
			rsWO = psWO.executeQuery();
			if(rsWO.first())
				{
				rsWO.beforeFirst();
				while(rsWO.next())
					{
					wovalue = StringUtil.scrub(rsWO.getString("wovalue"));
					// A value of exactly "false" adds one DENIED student placeholder, and stulogin
					// is not read.
					if(wovalue.equals("false"))
						{
						Vector rowV = new Vector(1,1);
						rowV.addElement(stuname);
						rowV.addElement(sidno);
						rowV.addElement("NONE DEFINED");
						rowV.addElement("");
						rowV.addElement("STUDENT");
						rowV.addElement("");
						rowV.addElement("");
						rowV.addElement("DENIED");
						dataV.add(rowV);
						}
					else
						{
						String sluser = "";
						String slinact = "";
						try
							{
							try
								{
								// parperm is queried again because it still holds the value from
								// the last parent row. If this query fails, that earlier value
								// stays. If it finds no row, parperm becomes "".
								PreparedStatement psPP = con.prepareStatement("SELECT sasecparperm FROM stuadd WHERE sayear = ? AND sadistrict = ? AND sasidno = ? AND saschool = ? limit 1");
								psPP.setString(1, year);
								psPP.setString(2, dist);
								psPP.setString(3, sidno);
								psPP.setString(4, school);
								ResultSet rsPP = psPP.executeQuery();
								parperm = rsPP.next() ? StringUtil.scrub(rsPP.getString("sasecparperm")) : "";
								}
							catch (Exception e)
								{
								System.out.println("Error in student permission results "+ e.getMessage());
								}
							PreparedStatement psSL = con.prepareStatement(sqlSL, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
							psSL.setString(1, year);
							psSL.setString(2, sidno);
							psSL.setString(3, dist);
							psSL.setString(4, school);
							rsSL = psSL.executeQuery();
							// Each stulogin row becomes one STUDENT row. If there are none, a
							// DENIED placeholder is added instead.
							if(rsSL.first())
								{
								rsSL.beforeFirst();
								while(rsSL.next())
									{
									try
										{
										sluser = StringUtil.scrub(rsSL.getString("slusername"));
										}
									catch (Exception e)
										{
										sluser = "NONE DEFINED";
										}
									if(sluser.equals(""))
									    {
									    sluser = "NONE DEFINED";
									    }
										try
										{
										slinact = StringUtil.scrub(rsSL.getString("slinactive"));
										}
									catch (Exception e)
										{
										slinact = "NONE DEFINED";
										}
									try
										{
										relationship = "STUDENT";
										}
									catch (Exception e)
										{
										relationship = "STUDENT";
										}
									try
										{
										// This audit lookup matches on the student login name
										// alone, with no message filter.
										String sqlAU = "SELECT audate from audit where aulogin = ? " +
												"AND audistrict = ? AND auprog_name = 'JPWeb' " +
												"AND auprog_cat = 'Web' ORDER BY audate DESC LIMIT(1)";
										PreparedStatement psAU = con.prepareStatement(sqlAU, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
										psAU.setString(1, sluser);
										psAU.setString(2, dist);
										ResultSet rsAU = psAU.executeQuery();
										rsAU.first();
										try
											{
											lloginS = StringUtil.scrub(rsAU.getString("audate"));
											lloginS = lloginS.substring(0, 19);
											}
										catch (Exception e)
											{
											lloginS = "Has Not Logged In";
											}
										// The student's name fills both the name and pname
										// columns, and psn is left blank.
										Vector rowV = new Vector(1, 1);
										rowV.addElement(stuname);
										rowV.addElement(sidno);
										rowV.addElement(sluser);
										rowV.addElement(stuname);
										rowV.addElement(relationship);
										rowV.addElement(lloginS);
										rowV.addElement("");
										// parperm Y or y denies access. Otherwise access is
										// ALLOWED only when slinactive is "F" or "f". For example,
										// "T" or "NONE DEFINED" both give DENIED.
										if(parperm.equals("Y") || parperm.equals("y"))
											{
											rowV.addElement("DENIED");
											}
										else
											{
											if(slinact.equals("F") || slinact.equals("f"))
												{
												rowV.addElement("ALLOWED");
												}
											else
												{
												rowV.addElement("DENIED");
												}
											}
										dataV.add(rowV);
										}
									catch (Exception e)
										{
										System.out.println("Error in student audit results "+ e.getMessage());
										}
									}
								}
							else
								{
								// The placeholder keeps a STUDENT row present even when no
								// stulogin record exists.
								Vector rowV = new Vector(1,1);
								rowV.addElement(stuname);
								rowV.addElement(sidno);
								rowV.addElement("NONE DEFINED");
								rowV.addElement("");
								rowV.addElement("STUDENT");
								rowV.addElement("");
								rowV.addElement("");
								rowV.addElement("DENIED");
								dataV.add(rowV);
								}
							}
						catch (Exception e)
							{
							System.out.println("Error in student results "+ e.getMessage());
							}
						}
					}
				}
			}
		catch (SQLException ex)
			{
			ex.printStackTrace();
			}

		// Rows are set even after logged errors, so the result holds whatever was built before any
		// failure.
		pd.set_ROWS(dataV);
		return pd;
		}
	}
