/*
 * Reads and saves one district's settings in the webconfig table, with one row per option name and
 * a wcenable value for each row. processData is the entry point. A mode of save sends the call to
 * saveList, and any other mode sends it to getList; both take the district from the same parameter
 * map. getList returns the option names and their enable values for the district as a PamsData.
 * saveList first finds which of thirty fixed option names already have rows, inserts the missing
 * names in one statement, and then updates all thirty names with the submitted values.
 * Insert-before-update leaves every name with a row holding its submitted value. All statements
 * share the caller's Connection, and exceptions are logged through miscLogFile instead of reaching
 * the caller.
 */
package TalveLio.system;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.miscLogFile;
import TalveLio.misc.miscRS2PD;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class syValidFormLogic {
	
	/**
	 * Chooses the action from the "mode" entry and returns whatever PamsData the chosen method
	 * produces. If reading the mode throws, the exception is logged and mode keeps its initial
	 * value, so the call falls back to getList.
	 */
	public static PamsData processData(Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		
		String mode = ""; 
		
		try {
			// The entry is cast to String before scrubbing. A non-String value throws
			// ClassCastException, which is handled by the same catch below.
			mode = StringUtil.scrub((String)param.get("mode"));
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),
										"syValidFormLogic",
										" problem getting mode from hashmap",
										e.getStackTrace());
		}
		
		// Only an exact, case-sensitive match on save writes anything. Every other mode reads,
		// including the default left behind by a failed read.
		if (mode.equals("save")) {
			pd = saveList (con, param, sa);
		} else {
			pd = getList(con, param, sa);
		}
		
		return pd;
	}
	/*
	 *
	 * Determine what should be on the page
	 * 
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa){
		// Starts as an empty PamsData, so a caller gets an empty result instead of null when the
		// query or the conversion throws and is logged.
		PamsData pd = new PamsData();
		
		// The link wraps the caller's connection, and this method never closes con itself, so the
		// connection's lifetime stays with the caller.
		PCLDataLink dlink = new PCLDataLink(con);
		
		try {
			String sql = "";
			String district = "";

			ResultSet rs = null;
			
			try {
				// A missing "district" key makes toString throw on null. That is logged, and the
				// lookup still runs with the unchanged default district.
				district = param.get("district").toString();		
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting district from HashMap",
											e.getStackTrace());
			}
			
			// escape quotes so the district stays a single SQL literal
			district = district.replace("'", "''");
			
			// Selects both wcoption and wcenable, so each row carries an option name together with
			// its stored value. There is no order by, so row order is whatever the database
			// returns.
			sql = "select wcoption, wcenable from webconfig where wcdistrict = '" + district + "'";
			// Echoes the statement text to standard output, the same trace that executeUpdate
			// prints for writes.
			System.out.println("syValidForm = " + sql);
			rs = dlink.executeQuery(sql, false);
			
			try {
				// Turns the result set into the PamsData that is returned. If this throws, the
				// failure is logged, the empty pd from above stays in place, and the close below
				// still runs.
				pd = miscRS2PD.miscRS2PD(rs);
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem putting rs into pd",
											e.getStackTrace());
			}
			
			// Not reached if the query itself threw. In that case the outer catch logs the failure
			// and the empty pd is returned.
			rs.close();
			rs = null;
			
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),
										"syValidFormLogic",
										" problem getting data from webconfig",
										e.getStackTrace());
		
		}
		return pd;
	}
	
	/**
	 * Saves the submitted setting for each of thirty option names under one district and returns
	 * the option names as they stood before the save. The order is fixed: read the values, read
	 * the existing rows, insert the missing names, then update all thirty. Each value comes from
	 * the param key with the same name as its option; for example, param "regCity" feeds the
	 * wcoption row "regCity".
	 */
	private static PamsData saveList (Connection con, HashMap param, secAdd sa) {
		PamsData pd = null;
		PCLDataLink dlink = new PCLDataLink(con);
		
		// Each flag turns true when the district already has a row whose wcoption equals the
		// matching name. A flag left false means that name goes into the insert.
		boolean regSSNB = false;
		boolean regLastNameB = false;
		boolean regFirstNameB = false;
		boolean regMiddleNameB = false;
		boolean regAddress1B = false;
		boolean regAddress2B = false;
		boolean regCityB = false;
		boolean regStateB = false;
		boolean regZipB = false;
		boolean regHomePhoneB = false;
		boolean regWorkPhoneB = false;
		boolean regCellPhoneB = false;
		boolean regBeeperB = false;
		boolean regEmailB = false;
		boolean regEmployerNameB = false;	
		
		// Presence flags for the val options, paired one to one with the val value strings
		// declared below.
		boolean valSSNB = false;
		boolean valLastNameB = false;
		boolean valFirstNameB = false;
		boolean valMiddleNameB = false;
		boolean valAddress1B = false;
		boolean valAddress2B = false;
		boolean valCityB = false;
		boolean valStateB = false;
		boolean valZipB = false;
		boolean valHomePhoneB = false;
		boolean valWorkPhoneB = false;
		boolean valCellPhoneB = false;
		boolean valBeeperB = false;
		boolean valEmailB = false;
		boolean valEmployerNameB = false;	
		try {
			ResultSet rs = null;
			
			String sql = "";
			String district = "";
			
			// Submitted wcenable values, one per option. A key missing from param leaves its
			// default here, and that default is then both inserted (if the row is new) and written
			// by the update loop.
			String regSSN = "";
			String regLastName = "";
			String regFirstName = "";
			String regMiddleName = "";
			String regAddress1 = "";
			String regAddress2 = "";
			String regCity = "";
			String regState = "";
			String regZip = "";
			String regHomePhone = "";
			String regWorkPhone = "";
			String regCellPhone = "";
			String regBeeper = "";
			String regEmail = "";
			String regEmployerName = "";	
			
			String valSSN = "";
			String valLastName = "";
			String valFirstName = "";
			String valMiddleName = "";
			String valAddress1 = "";
			String valAddress2 = "";
			String valCity = "";
			String valState = "";
			String valZip = "";
			String valHomePhone = "";
			String valWorkPhone = "";
			String valCellPhone = "";
			String valBeeper = "";
			String valEmail = "";
			String valEmployerName = "";	
			
			try {
				// Like every read that follows, a missing key throws on toString, is logged, and
				// leaves the default. A partial form therefore still saves the keys it sends and
				// writes defaults for the rest.
				district = param.get("district").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting district from HashMap",
											e.getStackTrace());
			}
			
			try {
				regSSN = param.get("regSSN").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regSSN from HashMap",
											e.getStackTrace());
			}
			
			try {
				regLastName = param.get("regLastName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regLastName from HashMap",
											e.getStackTrace());
			}
			
			try {
				regFirstName = param.get("regFirstName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regFirstName from HashMap",
											e.getStackTrace());
			}
			
			try {
				regMiddleName = param.get("regMiddleName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regMiddleName from HashMap",
											e.getStackTrace());
			}	

			try {
				regAddress1 = param.get("regAddress1").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regAddress1 from HashMap",
											e.getStackTrace());
			}

			try {
				regAddress2 = param.get("regAddress2").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regAddress2 from HashMap",
											e.getStackTrace());
			}
			
			try {
				regCity = param.get("regCity").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regCity from HashMap",
											e.getStackTrace());
			}
			
			try {
				regState = param.get("regState").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regState from HashMap",
											e.getStackTrace());
			}

			try {
				regZip = param.get("regZip").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regZip from HashMap",
											e.getStackTrace());
			}
			
			try {
				regHomePhone = param.get("regHomePhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regHomePhone from HashMap",
											e.getStackTrace());
			}
			
			try {
				regWorkPhone = param.get("regWorkPhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regWorkPhone from HashMap",
											e.getStackTrace());
			}
		
			try {
				regCellPhone = param.get("regCellPhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regCellPhone from HashMap",
											e.getStackTrace());
			}
			
			try {
				regBeeper = param.get("regBeeper").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regBeeper from HashMap",
											e.getStackTrace());
			}
			
			try {
				regEmail = param.get("regEmail").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regEmail from HashMap",
											e.getStackTrace());
			}
			
			try {
				regEmployerName = param.get("regEmployerName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting regEmployerName from HashMap",
											e.getStackTrace());
			}
			
			try {
				// The val group is read exactly like the reg group above, one param key per option
				// name.
				valSSN = param.get("valSSN").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valSSN from HashMap",
											e.getStackTrace());
			}
			
			try {
				valLastName = param.get("valLastName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valLastName from HashMap",
											e.getStackTrace());
			}
			
			try {
				valFirstName = param.get("valFirstName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valFirstName from HashMap",
											e.getStackTrace());
			}
			
			try {
				valMiddleName = param.get("valMiddleName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valMiddleName from HashMap",
											e.getStackTrace());
			}	

			try {
				valAddress1 = param.get("valAddress1").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valAddress1 from HashMap",
											e.getStackTrace());
			}

			try {
				valAddress2 = param.get("valAddress2").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valAddress2 from HashMap",
											e.getStackTrace());
			}
			
			try {
				valCity = param.get("valCity").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valCity from HashMap",
											e.getStackTrace());
			}
			
			try {
				valState = param.get("valState").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valState from HashMap",
											e.getStackTrace());
			}

			try {
				valZip = param.get("valZip").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valZip from HashMap",
											e.getStackTrace());
			}
			
			try {
				valHomePhone = param.get("valHomePhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valHomePhone from HashMap",
											e.getStackTrace());
			}
			
			try {
				valWorkPhone = param.get("valWorkPhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valWorkPhone from HashMap",
											e.getStackTrace());
			}
		
			try {
				valCellPhone = param.get("valCellPhone").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valCellPhone from HashMap",
											e.getStackTrace());
			}
			
			try {
				valBeeper = param.get("valBeeper").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valBeeper from HashMap",
											e.getStackTrace());
			}
			
			try {
				valEmail = param.get("valEmail").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valEmail from HashMap",
											e.getStackTrace());
			}
			
			try {
				valEmployerName = param.get("valEmployerName").toString();
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting valEmployerName from HashMap",
											e.getStackTrace());
			}
			
			try {
				// escape quotes so the district stays a single SQL literal
				sql = "select wcoption from webconfig where wcdistrict = '" + district.replace("'", "''") + "'";
				
				rs = dlink.executeQuery(sql, false);
				
				// This PamsData drives the flag scan below and is also what saveList returns, so
				// the caller sees the option rows as they were before any insert.
				pd = miscRS2PD.miscRS2PD(rs);
				
				rs.close(); rs = null;
			} catch (Exception e) {
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidFormLogic",
											" problem getting data from webconfig",
											e.getStackTrace());

			}
			
			// first() is false when the district has no rows. That skips the scan, leaves all
			// thirty flags false, and causes all thirty names to be inserted.
			if (pd.first()) {
				// first() has already moved the cursor onto row one. Rewinding lets next() visit
				// that row too; without it, that row's option would look missing and be inserted a
				// second time.
				pd.beforeFirst();
				
				while (pd.next()) {
					// Every row is tested against all thirty names. A duplicate row just sets the
					// same flag again, and a name outside the thirty matches nothing and is
					// ignored.
					if (pd.getString("wcoption").equals("regSSN"))
						regSSNB = true;
					
					if (pd.getString("wcoption").equals("regLastName"))
						regLastNameB = true;
					
					if (pd.getString("wcoption").equals("regFirstName"))
						regFirstNameB = true;
					
					if (pd.getString("wcoption").equals("regMiddleName"))
						regMiddleNameB = true;
					
					if (pd.getString("wcoption").equals("regAddress1"))
						regAddress1B = true;

					if (pd.getString("wcoption").equals("regAddress2"))
						regAddress2B = true;
					
					if (pd.getString("wcoption").equals("regCity"))
						regCityB = true;
					
					if (pd.getString("wcoption").equals("regState"))
						regStateB = true;

					if (pd.getString("wcoption").equals("regZip"))
						regZipB = true;
					
					if (pd.getString("wcoption").equals("regHomePhone"))
						regHomePhoneB = true;
					
					if (pd.getString("wcoption").equals("regWorkPhone"))
						regWorkPhoneB = true;

					if (pd.getString("wcoption").equals("regCellPhone"))
						regCellPhoneB = true;
					
					if (pd.getString("wcoption").equals("regBeeper"))
						regBeeperB = true;

					if (pd.getString("wcoption").equals("regEmail"))
						regEmailB = true;
					
					if (pd.getString("wcoption").equals("regEmployerName"))
						regEmployerNameB = true;	
					
					if (pd.getString("wcoption").equals("valSSN"))
						valSSNB = true;
					
					if (pd.getString("wcoption").equals("valLastName"))
						valLastNameB = true;
					
					if (pd.getString("wcoption").equals("valFirstName"))
						valFirstNameB = true;
					
					if (pd.getString("wcoption").equals("valMiddleName"))
						valMiddleNameB = true;
					
					if (pd.getString("wcoption").equals("valAddress1"))
						valAddress1B = true;

					if (pd.getString("wcoption").equals("valAddress2"))
						valAddress2B = true;
					
					if (pd.getString("wcoption").equals("valCity"))
						valCityB = true;
					
					if (pd.getString("wcoption").equals("valState"))
						valStateB = true;

					if (pd.getString("wcoption").equals("valZip"))
						valZipB = true;
					
					if (pd.getString("wcoption").equals("valHomePhone"))
						valHomePhoneB = true;
					
					if (pd.getString("wcoption").equals("valWorkPhone"))
						valWorkPhoneB = true;

					if (pd.getString("wcoption").equals("valCellPhone"))
						valCellPhoneB = true;
					
					if (pd.getString("wcoption").equals("valBeeper"))
						valBeeperB = true;

					if (pd.getString("wcoption").equals("valEmail"))
						valEmailB = true;
					
					if (pd.getString("wcoption").equals("valEmployerName"))
						valEmployerNameB = true;	
				}
			}

			// The insert is built only when at least one flag is false. With all thirty present,
			// no statement is built, because the text would end at "values " with no tuples.
			try {
				if (!regSSNB || !regLastNameB ||  !regFirstNameB || !regMiddleNameB 
						||  !regAddress1B || !regAddress2B || !regCityB || !regStateB
						||  !regZipB || !regHomePhoneB || !regWorkPhoneB || !regCellPhoneB
						||  !regBeeperB || !regEmailB || !regEmployerNameB
						||  !valSSNB || !valLastNameB ||  !valFirstNameB || !valMiddleNameB 
						||  !valAddress1B || !valAddress2B || !valCityB || !valStateB
						||  !valZipB || !valHomePhoneB || !valWorkPhoneB || !valCellPhoneB
						||  !valBeeperB || !valEmailB || !valEmployerNameB) {
					
					// firstRec stays true until the first tuple is appended, so ", " is placed
					// only between tuples. Example: if regSSN exists and regLastName and regCity
					// are missing, regLastName is appended without a comma and firstRec turns
					// false. regCity then gets ", " in front, giving values ('regLastName', ?, ?),
					// ('regCity', ?, ?).
					boolean firstRec = true;
					
					String spcInsert = "insert into webconfig (wcoption, wcenable, wcdistrict) values ";
					// Holds the bind values in placeholder order, two per tuple: the submitted
					// wcenable value, then the district. With n missing names the text has 2n
					// placeholders and the list has 2n entries, so each tuple's append and its two
					// adds must stay together and in this order.
					ArrayList insertValues = new ArrayList();
					
					// No separator check is needed here because firstRec is always still true at
					// this point.
					if (!regSSNB) {
						spcInsert += "('regSSN', ?, ?)";
						insertValues.add(regSSN);
						insertValues.add(district);
						firstRec = false;
					}
					
					if (!regLastNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regLastName', ?, ?)";
						insertValues.add(regLastName);
						insertValues.add(district);
						firstRec = false;
					}
					
					if (!regFirstNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regFirstName', ?, ?)";
						insertValues.add(regFirstName);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regMiddleNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regMiddleName', ?, ?)";
						insertValues.add(regMiddleName);
						insertValues.add(district);
						firstRec = false;
					}
					
					if (!regAddress1B) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regAddress1', ?, ?)";
						insertValues.add(regAddress1);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regAddress2B) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regAddress2', ?, ?)";
						insertValues.add(regAddress2);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regCityB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regCity', ?, ?)";
						insertValues.add(regCity);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regStateB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regState', ?, ?)";
						insertValues.add(regState);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regZipB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regZip', ?, ?)";
						insertValues.add(regZip);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regHomePhoneB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regHomePhone', ?, ?)";
						insertValues.add(regHomePhone);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regWorkPhoneB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regWorkPhone', ?, ?)";
						insertValues.add(regWorkPhone);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regCellPhoneB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regCellPhone', ?, ?)";
						insertValues.add(regCellPhone);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regBeeperB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regBeeper', ?, ?)";
						insertValues.add(regBeeper);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regEmailB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regEmail', ?, ?)";
						insertValues.add(regEmail);
						insertValues.add(district);
						firstRec = false;
					}

					if (!regEmployerNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('regEmployerName', ?, ?)";
						insertValues.add(regEmployerName);
						insertValues.add(district);
						firstRec = false;
					}
					
					if (!valSSNB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valSSN', ?, ?)";
						insertValues.add(valSSN);
						insertValues.add(district);
						firstRec = false;
					}
					
					if (!valLastNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valLastName', ?, ?)";
						insertValues.add(valLastName);
						insertValues.add(district);
						firstRec = false;
					}
					
					if (!valFirstNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valFirstName', ?, ?)";
						insertValues.add(valFirstName);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valMiddleNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valMiddleName', ?, ?)";
						insertValues.add(valMiddleName);
						insertValues.add(district);
						firstRec = false;
					}
					
					if (!valAddress1B) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valAddress1', ?, ?)";
						insertValues.add(valAddress1);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valAddress2B) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valAddress2', ?, ?)";
						insertValues.add(valAddress2);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valCityB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valCity', ?, ?)";
						insertValues.add(valCity);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valStateB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valState', ?, ?)";
						insertValues.add(valState);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valZipB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valZip', ?, ?)";
						insertValues.add(valZip);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valHomePhoneB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valHomePhone', ?, ?)";
						insertValues.add(valHomePhone);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valWorkPhoneB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valWorkPhone', ?, ?)";
						insertValues.add(valWorkPhone);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valCellPhoneB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valCellPhone', ?, ?)";
						insertValues.add(valCellPhone);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valBeeperB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valBeeper', ?, ?)";
						insertValues.add(valBeeper);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valEmailB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valEmail', ?, ?)";
						insertValues.add(valEmail);
						insertValues.add(district);
						firstRec = false;
					}

					if (!valEmployerNameB) {
						if (!firstRec) {
							spcInsert += ", ";
						}
						
						spcInsert += "('valEmployerName', ?, ?)";
						insertValues.add(valEmployerName);
						insertValues.add(district);
						firstRec = false;
					}
					
					// Sends the whole multi-row insert as one statement. A failure comes back
					// wrapped from executeUpdate and is logged by the catch below, and the update
					// loop still runs afterwards; updates aimed at rows that were never inserted
					// change nothing.
					executeUpdate(con, spcInsert, insertValues);
				}
			} catch (Exception e) {
				// This handler logs under the name syValidForm, while the other handlers in this
				// class use syValidFormLogic.
				miscLogFile.logStackTrace(sa.getUserName(),
											"syValidForm",
											" error inserting into webconfig",
											e.getStackTrace());
			}
			
			// Pairs each option name with its submitted value; the loop uses index 0 as the
			// wcoption key and index 1 as the new wcenable value. A new option must be added here
			// and also to the flag scan and the insert builder. Otherwise it is either never
			// inserted or never updated.
			String[][] enables = {
				{"regSSN", regSSN}, {"regLastName", regLastName}, {"regFirstName", regFirstName}, {"regMiddleName", regMiddleName}, {"regAddress1", regAddress1},
				{"regAddress2", regAddress2}, {"regCity", regCity}, {"regState", regState}, {"regZip", regZip}, {"regHomePhone", regHomePhone},
				{"regWorkPhone", regWorkPhone}, {"regCellPhone", regCellPhone}, {"regBeeper", regBeeper}, {"regEmail", regEmail}, {"regEmployerName", regEmployerName},
				{"valSSN", valSSN}, {"valLastName", valLastName}, {"valFirstName", valFirstName}, {"valMiddleName", valMiddleName}, {"valAddress1", valAddress1},
				{"valAddress2", valAddress2}, {"valCity", valCity}, {"valState", valState}, {"valZip", valZip}, {"valHomePhone", valHomePhone},
				{"valWorkPhone", valWorkPhone}, {"valCellPhone", valCellPhone}, {"valBeeper", valBeeper}, {"valEmail", valEmail}, {"valEmployerName", valEmployerName}
			};
			
			// One statement text is reused for all thirty updates. The bind order is value, option
			// name, district, matching the three placeholders from left to right.
			sql = "update webconfig set wcenable = ? where wcoption = ? and wcdistrict = ?";






			// Runs thirty separate updates in array order. executeUpdate rethrows failures, so a
			// failing update jumps to the outer catch: options later in the array are not sent,
			// while earlier ones already have been.
			for (int i = 0; i < enables.length; i++) {
				// A fresh list is built for each row because executeUpdate binds every entry of
				// the list it receives.
				ArrayList updateValues = new ArrayList();
				updateValues.add(enables[i][1]);
				updateValues.add(enables[i][0]);
				updateValues.add(district);
				executeUpdate(con, sql, updateValues);
			}
		} catch (Exception e) {
			miscLogFile.logStackTrace(sa.getUserName(),
										"syValidFormLogic",
										" error updating webconfig",
										e.getStackTrace());
		}
		
		// Returns the rows read by the select before the save, not the values just written.
		return pd;
	}

	/**
	 * Prepares sql on the caller's connection, binds each list entry in order starting at
	 * placeholder 1, and runs it as an update. Any failure comes back wrapped in a
	 * RuntimeException, so each caller in saveList decides whether to log and continue or stop.
	 */
	private static void executeUpdate (Connection con, String sql, List values) {
		// Prints the statement text with its placeholders, not the values bound to them.
		System.out.println("syValidForm = " + sql);
		
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement(sql);
			for (int i = 0; i < values.size(); i++) {
				// JDBC placeholders are 1-based, hence i + 1. Every value is bound with target
				// type Types.OTHER, which leaves the conversion of these strings to the driver and
				// the column type.
				ps.setObject(i + 1, values.get(i), Types.OTHER);
			}
			ps.executeUpdate();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The statement is closed in finally, so it is released whether the update succeeded
			// or threw.
			try {
				if (ps != null) ps.close();
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}

	private static void executeQuery (Connection con, String sql) {
		PCLDataLink dlink = new PCLDataLink(con);
		
		System.out.println("syValidForm = " + sql);
		
		try {
			dlink.executeUpdate(sql, false);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}
}
