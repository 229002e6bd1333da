package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class reMastEditorLogic
{

	/**
	 * Builds one 20-column row for a section: five id/name pairs, then five percents, then five
	 * access codes. The row order must stay in step with this header. If the query throws, the
	 * result has the header but no row.
	 */
	public PamsData readTeamTeachData(HashMap param, PCLDataLink dlink, secAdd sa)
	{
		PamsData pd = new PamsData();
		Vector header = new Vector();
			header.addElement("reteamid1");
			header.addElement("staffName1");
			header.addElement("reteamid2");
			header.addElement("staffName2");
			header.addElement("reteamid3");
			header.addElement("staffName3");
			header.addElement("reteamid4");
			header.addElement("staffName4");
			header.addElement("reteamid5");
			header.addElement("staffName5");
			header.addElement("reteampct1");
			header.addElement("reteampct2");
			header.addElement("reteampct3");
			header.addElement("reteampct4");
			header.addElement("reteampct5");
			header.addElement("reteamaccess1");
			header.addElement("reteamaccess2");
			header.addElement("reteamaccess3");
			header.addElement("reteamaccess4");
			header.addElement("reteamaccess5");
		pd.set_HEADER(header);
		Vector data = new Vector();
		try
		{
			String Year = StringUtil.scrub((String)param.get("Year"));
			String District = StringUtil.scrub((String)param.get("District"));
			String School = StringUtil.scrub((String)param.get("School"));
			String Section = StringUtil.scrub((String)param.get("Section"));
			String noaccessS = "NA";
			String accessS = "";
			// Must stay 5: the header, the five id blocks and the five percent blocks below are
			// written out for exactly five members.
			int numteasI = 5;
			String idelemS = "";
			String percelemS = "";
			String accesselemS = "";
			for (int n = 0; n < numteasI; n++)
			{
				idelemS += "reteamid" + String.valueOf(n+1) + ",";
				percelemS += "reteampct" + String.valueOf(n+1) + ",";
				accesselemS += "reteamaccess" + String.valueOf(n+1) + ",";
			};
			// Only the access list loses its trailing comma, because it comes last in the select
			// list; the id and percent lists keep theirs as separators. With five members the
			// select list is
			// reteamid1,…,reteamid5,reteampct1,…,reteampct5,reteamaccess1,…,reteamaccess5.
			accesselemS = accesselemS.substring(0, accesselemS.length() - 1);
			String query = "select " + idelemS + percelemS + accesselemS + " from resource where " + "reyear = ? and redistrict = ? and reschool = ? and resection = ?";
			PreparedStatement ps = dlink.prepareStatement(query, false);
			ps.setString(1, Year);
			ps.setString(2, District);
			ps.setString(3, School);
			ps.setString(4, Section);
			ResultSet rs = ps.executeQuery();
			Vector row = new Vector();
			if(rs.next())
			{
				row.addElement(StringUtil.scrub(rs.getString("reteamid1")));
				// Only a non-blank id triggers a name lookup; a blank id gets an empty name so the
				// pair stays two cells wide.
				if(!StringUtil.scrub(rs.getString("reteamid1")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid1")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid2")));
				if(!StringUtil.scrub(rs.getString("reteamid2")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid2")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid3")));
				if(!StringUtil.scrub(rs.getString("reteamid3")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid3")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid4")));
				if(!StringUtil.scrub(rs.getString("reteamid4")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid4")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				row.addElement(StringUtil.scrub(rs.getString("reteamid5")));
				if(!StringUtil.scrub(rs.getString("reteamid5")).equals(""))
				{
					row.addElement(GetStaffName(District, StringUtil.scrub(rs.getString("reteamid5")), dlink, sa));
				}
				else
				{
					row.addElement("");
				};
				// getInt returns 0 for SQL NULL, so a null, zero or negative percent all show as
				// an empty cell.
				int testint = rs.getInt("reteampct1");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct2");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct3");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct4");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				testint = rs.getInt("reteampct5");
				if(testint > 0)
				{
					row.addElement("" + testint);
				}
				else
				{
					row.addElement("");
				};
				for (int a = 0; a < numteasI; a++)
				{
					accessS = StringUtil.scrub(rs.getString("reteamaccess" + String.valueOf(a+1)));
					row.addElement(accessS);
				}
			}
			else 
			{
				// No matching section still yields one row of empty strings as wide as the header,
				// so callers can index every column.
				for(int i = 0; i < header.size(); i++) row.addElement("");
			}
			data.addElement(row);
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "Error in the readTeamTeachData() function.");
			miscLogFile.logStackTrace(sa.getUserName(), "reMastEditorLogic", e.getMessage(), e.getStackTrace());
		};

		pd.set_ROWS(data);		
		return pd;
	}

	/**
	 * Returns "last, first M." for the first matching person, or "" when none matches or the
	 * lookup fails.
	 */
	public String GetStaffName(String District, String sid, PCLDataLink dlink, secAdd sa)
	{
		String staffName = "";
		try
		{
			String query = "select pesid, pelastname, pefirstname, pemiddlename from personalinfo";
			query += " where pedistrict = ? and pesid = ?";
			PreparedStatement ps = dlink.prepareStatement(query, false);
			ps.setString(1, District);
			ps.setString(2, sid);
			ResultSet rs = ps.executeQuery();
			if(rs.next())
			{
				String first = StringUtil.scrub(rs.getString("pefirstname"));
				String middle = StringUtil.scrub(rs.getString("pemiddlename"));
				String last = StringUtil.scrub(rs.getString("pelastname"));
				String id = StringUtil.scrub(rs.getString("pesid"));
				// Only a middle name longer than one letter is cut to its initial and a period, so
				// "Marie" becomes "M." while "M" stays "M". An empty middle name leaves a trailing
				// space.
				if (middle.length() > 1)
				{
					middle = middle.substring(0,1) + ".";
				};
				staffName = last + ", " + first + " " + middle;
			}
		}
		catch(Exception e)
		{
			miscLogFile.log(sa.getUserName(), "reMastEditorLogic", "Error in the GetStaffNames() function.");
			miscLogFile.logStackTrace(sa.getUserName(), "reMastEditorLogic", e.getMessage(), e.getStackTrace());
		};
		return staffName;
	}


	/**
	 * A missing list yields an empty row vector under the single "value" header, never null rows.
	 */
	public PamsData getManVector(String indexS)
		throws Exception
	{
		manReader mr = new manReader();		
		Vector classesV = mr.getVector(indexS);
		mr = null;
		if (classesV == null)
		{
			classesV = new Vector(1,1);
		};
		Vector headersV = new Vector(1,1);
		headersV.addElement("value");
		return new PamsData(headersV,classesV);
	} // getManVector()

	/**
	 * Probes for the column by selecting it from one row. Only an error whose text contains "does
	 * not exist" or "not found" leads to an add, and only when altercolBool is set. Other probe
	 * errors and any error from the add are dropped. A null or blank element name does nothing.
	 */
	public void testElementsAlterResoTable(String elementS, boolean useBool, boolean altercolBool, 
					String coltypeS, String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			if (elementS == null)
			{
				elementS = "";
			};
			elementS = elementS.trim();
			if (!elementS.equals(""))
			{
				String sqlS = "select " + elementS +
										 " from " +
										 resodbasetoupdateS +
										 " limit 1";
				PreparedStatement ps = dlink.prepareStatement(sqlS, useBool);
				try
				{
					ResultSet rs = ps.executeQuery();
					rs = null;
				}
				catch (Exception excp)
				{
					// a missing column is added when altering is allowed
					if (	(  (excp.toString().indexOf("does not exist",0) > -1)
						|| (excp.toString().indexOf("not found",0) > -1)	)
						&& altercolBool)
					{
						try
						{
							this.alterResourceTable(elementS, coltypeS, resodbasetoupdateS, dlink);
						}
						catch (Exception error) {};
					};
				};
				ps = null;
			};
	}


	/**
	 * Acts only when the table is named "resource". The three renames share one try, so the first
	 * failure skips the renames after it. Errors are printed, not thrown.
	 */
	public void alterCreateChangeElement(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			try
			{
				if (resodbasetoupdateS.equals("resource"))
				{
					dlink.executeUpdate("alter table " +
										resodbasetoupdateS +
										" rename column rechangestartdate to recreatedate", false);
					dlink.executeUpdate("alter table " +
										resodbasetoupdateS +
										" rename column rechangedropdate to rechangedate", false);
					dlink.executeUpdate("alter table " +
										resodbasetoupdateS +
										" rename column changeeditorver to recreateprog", false);
				};
			}
			catch (Exception alterelem)
			{
				alterelem.printStackTrace();
			};
	}


	/**
	 * Each column is checked in its own try so one failure cannot stop the rest. Both the old
	 * columns (rechangestartdate, rechangedropdate, changeeditorver) and their newer counterparts
	 * are ensured here, since updateOldElements copies from one into the other. A column listed
	 * twice is found on the second probe and left alone.
	 */
	public void addNewElements(boolean createIndexesBool,
								String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

			try
			{
				this.testElementsAlterResoTable("reobjfunct",false,true,"char(8)",resodbasetoupdateS, dlink);
			}
			catch (Exception free){};

			try
			{
				this.testElementsAlterResoTable("reseplacesetting",false,true,"char(2)",resodbasetoupdateS, dlink);
			}
			catch (Exception place){};

			try
			{
				this.testElementsAlterResoTable("revocschool",false,true,"char(9)",resodbasetoupdateS, dlink);
			}
			catch (Exception vocschool){};

			try
			{
				this.testElementsAlterResoTable("revocdistrict",false,true,"char(9)",resodbasetoupdateS, dlink);
			}
			catch (Exception vocdistrict){};

			try
			{
				this.testElementsAlterResoTable("reteam",false,true,"char(10)",resodbasetoupdateS, dlink);
			}
			catch (Exception retteam) {};

			try
			{
				this.testElementsAlterResoTable("redowmonstartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowmondate) {};

			try
			{
				this.testElementsAlterResoTable("redowtuestartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowtuedate) {};

			try
			{
				this.testElementsAlterResoTable("redowwedstartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowweddate) {};

			try
			{
				this.testElementsAlterResoTable("redowthustartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowthudate) {};

			try
			{
				this.testElementsAlterResoTable("redowfristartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowfridate) {};

			try
			{
				this.testElementsAlterResoTable("redowsatstartdate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowsatdate) {};

			try
			{
				this.testElementsAlterResoTable("redowmonenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowmondate) {};

			try
			{
				this.testElementsAlterResoTable("redowtueenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowtuedate) {};

			try
			{
				this.testElementsAlterResoTable("redowwedenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowweddate) {};

			try
			{
				this.testElementsAlterResoTable("redowthuenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowthudate) {};

			try
			{
				this.testElementsAlterResoTable("redowfrienddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowfridate) {};

			try
			{
				this.testElementsAlterResoTable("redowsatenddate",false,true,"date",resodbasetoupdateS, dlink);
			}
			catch (Exception dowsatdate) {};


			try
			{
				this.testElementsAlterResoTable("retwelvehr",false,true,"char(1)",resodbasetoupdateS, dlink);
			}
			catch (Exception retwelvehr) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuser",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception recrechangeuser) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuserip",false,true,"char(15)",resodbasetoupdateS, dlink);
			}
			catch (Exception recrechangeuserip) {};

			try
			{
				this.testElementsAlterResoTable("recomments",false,true,"text",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("reisremote",false,true,"boolean",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("reremotemax",false,true,"smallint",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("redowtitle",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("recreatedate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception recreatedate) {};

			try
			{
				this.testElementsAlterResoTable("recreateuser",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception recreateuser) {};

			try
			{
				this.testElementsAlterResoTable("recreateuserip",false,true,"char(15)",resodbasetoupdateS, dlink);
			}
			catch (Exception recreateuserip) {};

			try
			{
				this.testElementsAlterResoTable("recreateprog",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception recreateprog) {};

			try
			{
				this.testElementsAlterResoTable("rechangedate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangedate) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuser",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangeuser) {};

			try
			{
				this.testElementsAlterResoTable("rechangeuserip",false,true,"char(15)",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangeuserip) {};

			try
			{
				this.testElementsAlterResoTable("rechangeprog",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangeprog) {};

			try
			{
				this.testElementsAlterResoTable("rechangestartdate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangestartdate) {};

			try
			{
				this.testElementsAlterResoTable("rechangedropdate",false,true,"TIMESTAMP",resodbasetoupdateS, dlink);
			}
			catch (Exception rechangedropdate) {};

			try
			{
				this.testElementsAlterResoTable("changeeditorver",false,true,"char(25)",resodbasetoupdateS, dlink);
			}
			catch (Exception checkeditorversion)
			{
				checkeditorversion.printStackTrace();
			};

			try
			{
				this.testElementsAlterResoTable("recollegehrs",false,true,"smallint",resodbasetoupdateS, dlink);
			}
			catch (Exception recollegehrs) {};

			try
			{
				this.testElementsAlterResoTable("repostsecondsite",false,true,"char(9)",resodbasetoupdateS, dlink);
			}
			catch (Exception repostsecondsite) {};

			// Indexes are built only on request and after all columns have been added.
			if (createIndexesBool)
			{
				try
				{
					this.createResourceIndexes(resodbasetoupdateS, dlink);
				}
				catch (Exception indexresource) {};
			};

			}



	/**
	 * Copying old values runs before removal, so removal never discards data that has not been
	 * carried over. Each step is caught on its own.
	 */
	public void updateRemOldElements(String resodbasetoupdateS, PCLDataLink dlink)
		{
			try
			{
				this.updateOldElements(resodbasetoupdateS, dlink);
			}
			catch (Exception uprem)
			{
				uprem.printStackTrace();
			};

			try
			{
				this.removeOldElements(resodbasetoupdateS, dlink);
			}
			catch (Exception uprem)
			{
				uprem.printStackTrace();
			};
	}



	/**
	 * Copies old values into the newer columns. Each update runs on its own, so one failing
	 * statement does not block the other. Rows with a null old value keep whatever the new column
	 * holds, and an empty editor version is not copied either.
	 */
	public void updateOldElements(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			try
			{
				try
				{
					dlink.executeUpdate("update " + resodbasetoupdateS + " set recreatedate=rechangestartdate " + "where rechangestartdate is not null");
				}
				catch (Exception upsd)
				{
					upsd.printStackTrace();
				};
				try
				{
					dlink.executeUpdate("update " + resodbasetoupdateS + " set recreateprog=changeeditorver " + "where changeeditorver is not null and changeeditorver <> ''");
				}
				catch (Exception upcp)
				{
					upcp.printStackTrace();
				};
			}
			catch (Exception alterelem)
			{
				alterelem.printStackTrace();
			};
	}



	public void removeOldElements(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

	}




	/**
	 * Both the column name and the type must be non-blank after trimming; otherwise nothing is
	 * altered. Errors from the ALTER statements propagate to the caller.
	 */
	public void alterResourceTable(String columnnameS, String coltypeS, 
									String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{
			if (columnnameS == null) columnnameS = "";
			columnnameS = columnnameS.trim();

			if (coltypeS == null) coltypeS = "";
			coltypeS = coltypeS.trim();

			if ( (!columnnameS.equals(""))
				&& (!coltypeS.equals(""))	)
			{

				// << add the column to the resource table
				dlink.executeUpdate("alter table " +
									resodbasetoupdateS +
									" add column " +
									columnnameS +
									" " +
									coltypeS, false);

				// The default 'N' applies to rows inserted later; rows already present keep null
				// in the new column.
				if (columnnameS.equals("retwelvehr"))
				{
					dlink.executeUpdate("alter table " +
						   resodbasetoupdateS + 
						   " alter column " + 
						   "retwelvehr set default 'N'",false); 
				};


		};
	}





	/**
	 * Every CREATE INDEX is tried separately, so an index that already exists only fails its own
	 * statement. The last three statements always target the resource and courses tables, whatever
	 * table name is passed.
	 */
	public void createResourceIndexes(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

			boolean indexitBool = false;

			try
			{
				dlink.executeUpdate(
					"create index reyrdisschgdpd on " +
					resodbasetoupdateS +
					" (reyear," +
					"redistrict,reschool,regrade,reperiod);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index reyrdisgdpd on " +
					resodbasetoupdateS +
					" (reyear," +
					"redistrict,regrade,reperiod);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index reyrgdpd on " + 
					"resource (reyear,regrade,reperiod);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index corschcorgdhonor on " +
					"courses (coschool,cocorlocal,cogdfrom,cocomm);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			try
			{
				dlink.executeUpdate(
					"create index corcorgdhonor on " +
					"courses (cocorlocal,cogdfrom,cocomm);", false);
				indexitBool = true;
			}
			catch (Exception error) {};

			// Reindexing runs only if at least one index was created, and it reindexes the passed
			// table only. Its errors are thrown to the caller.
			if (indexitBool)
			{
				this.reindexCoursesTable(resodbasetoupdateS, dlink);
			};

	}




	public void reindexCoursesTable(String resodbasetoupdateS, PCLDataLink dlink)
		throws Exception
		{

			dlink.execute("reindex table " + resodbasetoupdateS + ";", false);

	}


	/**
	 * Turns each non-blank entry into a two-cell row [value, ""] and drops blank entries. Null or
	 * empty input gives an empty vector.
	 */
	public Vector createObjFuncVectorForDisplay(Vector inobjfunctV)
		throws Exception
		{
			Vector returnV = new Vector(1,1);
			if (inobjfunctV == null)
			{
				inobjfunctV = new Vector(1,1);
			};
			if (inobjfunctV.size() > 0)
			{
				for (int ndxI = 0; ndxI < inobjfunctV.size(); ndxI++)
				{
					String lineS = inobjfunctV.elementAt(ndxI).toString();
					if (lineS == null)
					{
						lineS = "";
					};
					lineS = lineS.trim();

					if (!lineS.equals(""))
					{
						Vector tmpV = new Vector(1,1);
						tmpV.addElement(lineS);
						tmpV.addElement("");
						returnV.addElement(tmpV);
						tmpV = null;
					};
				}; // next
			};
			if ( (returnV == null) || (returnV.size() < 1))
			{
				returnV = new Vector(1,1);
			};
			return returnV;
	}



	/**
	 * On any failure this returns the "value" header with no rows instead of throwing.
	 */
	PamsData getObjFunctClass()
	{
		Vector ofcV = new Vector(1, 1);

		try
		{
			PamsData pd = this.getManVector("obj_funct_class");
			ofcV = pd.get_ROWS();
			pd = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		};

		Vector headersV = new Vector(1, 1);
		headersV.addElement("value");
		return new PamsData(headersV, ofcV);

	}


	/**
	 * Unlike the objective-function list, blank entries are kept here. A blank row is always put
	 * first, so the result has one more row than the input and is never empty. For example,
	 * ["A","B"] gives [["",""],["A",""],["B",""]].
	 */
	public Vector createPlaceSettingVectorForDisplay(Vector seplaceV)
		throws Exception
		{
			Vector returnV = new Vector(1,1);
			if (seplaceV == null)
			{
				seplaceV = new Vector(1,1);
			};
			if (seplaceV.size() > 0)
			{
				for (int ndxI = 0; ndxI < seplaceV.size(); ndxI++)
				{
					String lineS = seplaceV.elementAt(ndxI).toString();
					if (lineS == null)
					{
						lineS = "";
					};
					lineS = lineS.trim();
										Vector tmpV = new Vector(1,1);
										tmpV.addElement(lineS);
										tmpV.addElement("");
										returnV.addElement(tmpV);
				}; // next
			};
					// blank first entry
					Vector tmpV = new Vector(1,1);
					tmpV.addElement("");
					tmpV.addElement("");
					returnV.insertElementAt(tmpV,0);
					tmpV = null;
			if ( (returnV == null) || (returnV.size() < 1))
			{
				returnV = new Vector(1,1);
			};
			return returnV;
	}


	/**
	 * Returns 39 column widths as strings in display-column order. Adding, removing or reordering
	 * a column means changing this list at the same position.
	 */
	public Vector setTableWidthsVector()
		throws Exception
		{
			Vector returnV = new Vector(1,1);
			returnV.addElement("145");
			returnV.addElement("75");
			returnV.addElement("35");
			returnV.addElement("135");
			returnV.addElement("135");
			returnV.addElement("75");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("75");
			returnV.addElement("55");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("60");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("35");
			returnV.addElement("75");
			returnV.addElement("75");
			returnV.addElement("75");
			returnV.addElement("45");
			returnV.addElement("45");
			returnV.addElement("45");
			returnV.addElement("45");
			returnV.addElement("35");
			returnV.addElement("30");
			returnV.addElement("45");
			returnV.addElement("50");
			returnV.addElement("50");
			returnV.addElement("45");
			returnV.addElement("75");
			returnV.addElement("135");
			returnV.addElement("50");
			returnV.addElement("60");
			returnV.addElement("60");
			if ( (returnV == null) || (returnV.size() < 1))
			{
				returnV = new Vector(1,1);
			};
			return returnV;
	}



}
