package TalveLio.sched;

import TalveLio.misc.PCLDataLink;

import java.awt.Color;
import java.util.Vector;

public class reMastEditorLogic
{
	/**
	 * Returns one background color per main table column, from STAFF through ADD STAFF. The
	 * trailing comments name the column each index stands for, so a new column's color has to go
	 * in at the matching index.
	 */
	public java.util.Vector setTableColorsVector()
					throws Exception
	{
		java.awt.Color ltBlue = new java.awt.Color(204, 255, 255);

		java.awt.Color yellow = new Color(250, 251, 206);
		
		java.awt.Color ltGreen = new java.awt.Color(204, 255, 204);

		java.util.Vector returnV = new java.util.Vector(1, 1);
		
		returnV.addElement(yellow);// staff
		returnV.addElement(yellow);// ID/DEL
		returnV.addElement(ltGreen);// PD
		returnV.addElement(ltGreen);// COURSE NAME
		returnV.addElement(ltGreen);// COMMENTS
		returnV.addElement(ltBlue);// SECT
		returnV.addElement(ltBlue);// C1
		returnV.addElement(ltBlue);// C2
		returnV.addElement(ltBlue);// C3
		returnV.addElement(ltBlue);// C4
		returnV.addElement(ltGreen);// ST CODE
		returnV.addElement(ltGreen);// CRED
		returnV.addElement(ltBlue);// S1
		returnV.addElement(ltBlue);// S2
		returnV.addElement(ltBlue);// S3
		returnV.addElement(ltBlue);// S4
		returnV.addElement(ltGreen);// RM
		returnV.addElement(ltGreen);// NP
		returnV.addElement(ltGreen);// GD
		returnV.addElement(ltGreen);// DS
		returnV.addElement(ltGreen);// MAX
		returnV.addElement(ltGreen);// LKS
		returnV.addElement(ltGreen);// DOW
		returnV.addElement(ltGreen);// LUNCH
		returnV.addElement(ltBlue);// SCH
		returnV.addElement(ltBlue);// DIS
		returnV.addElement(ltBlue);// RSCH
		returnV.addElement(ltBlue);// RDIS
		returnV.addElement(ltBlue);// MREM
		returnV.addElement(ltBlue);// REM

		// REC is the only column given white.
		returnV.addElement(Color.white);// REC
		returnV.addElement(ltGreen);// OBJFUNC
		returnV.addElement(ltGreen);// SE PSC
		returnV.addElement(ltGreen);// 12 HR
		returnV.addElement(ltGreen);// TEAM
		returnV.addElement(ltGreen);// DOWTITLE
		returnV.addElement(ltBlue);// C HRS
		returnV.addElement(ltBlue);// PSEC SITE
		returnV.addElement(ltBlue);// ADD STAFF

		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		return (returnV);
	}

	/**
	 * Print widths as numeric strings, one per column in the same order as the color list, not the
	 * printing header order. Many columns get "0".
	 */
	public java.util.Vector setTablePrintWidthsVector()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("19");// STAFF
		returnV.addElement("10");// ID/DEL
		returnV.addElement("17");// PD
		returnV.addElement("0");// COURSE NAME
		returnV.addElement("13");// COMMENTS
		returnV.addElement("40");// SECT
		returnV.addElement("3");// C1
		returnV.addElement("3");// C2
		returnV.addElement("3");// C3
		returnV.addElement("3");// C4
		returnV.addElement("3");// ST CODE
		returnV.addElement("5");// CRED
		returnV.addElement("3");// S1
		returnV.addElement("3");// S2
		returnV.addElement("9");// S3
		returnV.addElement("3");// S4
		returnV.addElement("4");// RM
		returnV.addElement("4");// NP
		returnV.addElement("4");// GD
		returnV.addElement("4");// DS
		returnV.addElement("4");// MAX
		returnV.addElement("5");// LKS
		returnV.addElement("7");// DOW
		returnV.addElement("0");// LUNCH
		returnV.addElement("0");// SCH
		returnV.addElement("0");// DIS
		returnV.addElement("0");// RSCH
		returnV.addElement("0");// RDIS
		returnV.addElement("0");// MREM
		returnV.addElement("0");// REM
		returnV.addElement("0");// REC
		returnV.addElement("8");// OBJFUNC
		returnV.addElement("0");// SE PSC
		returnV.addElement("0");// 12 HR
		returnV.addElement("11");// TEAM
		returnV.addElement("11");// DOWTITLE
		returnV.addElement("5");// C HRS
		returnV.addElement("7");// PSEC SITE
		returnV.addElement("0");// ADD STAFF

		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		return (returnV);
	}

	public String assignToolTipByElement(String elementname, PCLDataLink dlink)
					throws Exception
	{
		String returnS = "";

		java.sql.ResultSet datatabRS = null;

		String elemS = "";
		String desc1S = "";
		String desc2S = "";

		// A null or blank name returns "" without querying the database.
		elementname = (elementname == null) ? ("") : (elementname.trim());

		if (elementname.equals(""))
			return (returnS);

		if (datatabRS == null)
			datatabRS = getDatatabResultSet(elementname, dlink);

		// first() needs a result set that can be repositioned; JDBC throws here for a forward-only
		// set.
		if ((datatabRS != null) && (datatabRS.first()))
		{
			do
			{
				elemS = datatabRS.getString("element");
				desc1S = datatabRS.getString("desc1");
				desc2S = datatabRS.getString("desc2");

				elemS = (elemS == null) ? ("") : (elemS.trim());

				// The query already filters on element, but rows are checked again after trimming,
				// and only the first match is used.
				if (elemS.equals(elementname))
				{
					desc1S = (desc1S == null) ? ("") : (desc1S.trim());
					desc2S = (desc2S == null) ? ("") : (desc2S.trim());

					// The tip reads "desc1 desc2 - element". For example, desc1 "Room", desc2
					// "number" and element "reroom" give "Room number - reroom". When desc1 is
					// blank, the leading space left before desc2 is trimmed off at the end. If no
					// row matches, the result is "".
					if (!desc1S.equals(""))
						returnS = desc1S;

					if (!desc2S.equals(""))
						returnS += " " + desc2S;

					if (!elemS.equals(""))
					{
						returnS += " - " + elemS;
					}
					break;
				}
			}
			while (datatabRS.next());
		}

		// A failure while closing the result set is only printed, so the tip built so far is still
		// returned.
		try
		{
			datatabRS.close();
			datatabRS = null;
		}
		catch (Exception dbpwge)
		{
			dbpwge.printStackTrace();
		}

		returnS = (returnS == null) ? ("") : (returnS.trim());

		return (returnS);
	}

	/**
	 * Returns the datatab rows whose element equals the given text. String.valueOf turns a null
	 * element into the text "null", which is then matched literally.
	 */
	public java.sql.ResultSet getDatatabResultSet(String element, PCLDataLink dlink)
					throws Exception
	{
		// double any single quotes so the value stays inside the SQL literal
		String safeElementS = String.valueOf(element).replace("'", "''");

		return (dlink.executeQuery("select element,desc1,desc2 from datatab where element='"
						+ safeElementS + "'", false));
	}

	/**
	 * Builds the column tooltips. Several come from datatab through assignToolTipByElement, so
	 * each of those calls runs its own query. Tips are stored by position only, with no column
	 * name attached, so inserting or moving one shifts every tip after it. The whole list becomes
	 * the single row of a PamsData with the one column "tip".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createTipsVectorPD(PCLDataLink dlink) throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);
		
		returnV.addElement(assignToolTipByElement("reteacher", dlink));
		
		String idtipS = "<html><body>Staff ID/DEL (DELETE RECORD COLUMN):<br><br> This is the teacher`s staff identification number found<br>in the employee master file.<br><br>Click for prompt to delete the current record.<br><br>Before you can delete the record, your load counts<br>MUST be 0 (see columns labeled `C1`, `C2`, `C3`,<br>and `C4`).<br><br>Before you can delete the record, you can NOT have<br>grades posted to the section. - restaffnum<br></body></html>";
		returnV.addElement(idtipS);
		
		returnV.addElement(assignToolTipByElement("recourse", dlink));
		
		returnV.addElement("Comments - recomments");
		
		returnV.addElement("State code number - courses.cocorcode");
		
		returnV.addElement("Credit value from courses file - courses.cocredit");
		
		returnV.addElement("Course is taught in semester 1 " + assignToolTipByElement("resemester", dlink));
		
		returnV.addElement("Course is taught in semester 2 " + assignToolTipByElement("resemester2", dlink));
		
		returnV.addElement("Course is taught in semester 3 " + assignToolTipByElement("resemester3", dlink));
		
		returnV.addElement("Course is taught in semester 4 " + assignToolTipByElement("resemester4", dlink));
		
		returnV.addElement(assignToolTipByElement("reperiod", dlink));
		
		returnV.addElement(assignToolTipByElement("reroom", dlink));
		
		returnV.addElement("Number of class periods" + assignToolTipByElement("renumperiods", dlink) + " - renumperiods");
		
		returnV.addElement(assignToolTipByElement("regrade", dlink));
		
		String secttipS = "<html><body>SECTION NUMBER:<br><br> This is the section number for the current record.<br><br>This is a unique number identifying each record in<br>the master schedule.<br><br>SINGLE CLICK:  Automatically generate a new number if currently empty.<br><br>Input new section number if currently not empty. - resection<br></body></html>";
		returnV.addElement(secttipS);
		
		returnV.addElement("Distance learning flag - redistlearn");
		
		returnV.addElement(assignToolTipByElement("remax", dlink));
		
		
		String sem1tipS = assignToolTipByElement("regp1", dlink);
		String sem2tipS = assignToolTipByElement("regp2", dlink);
		String sem3tipS = assignToolTipByElement("regp3", dlink);
		String sem4tipS = assignToolTipByElement("regp4", dlink);

		sem1tipS = (sem1tipS == null) ? ("") : sem1tipS.trim();
		sem2tipS = (sem2tipS == null) ? ("") : sem2tipS.trim();
		sem3tipS = (sem3tipS == null) ? ("") : sem3tipS.trim();
		sem4tipS = (sem4tipS == null) ? ("") : sem4tipS.trim();
		
		String semfS = "";
		String semsS = "";
		
		// long grading period tips are split over two lines at these lengths
		int sem1Cutoff = 45;
		int sem2Cutoff = 45;
		int sem3Cutoff = 47;
		int sem4Cutoff = 46;

		// A tip longer than its cutoff is split at exactly that character, possibly mid-word, and
		// wrapped in HTML with a blank line between the parts. A 60-character tip with cutoff 45
		// becomes its first 45 characters, "<br><br>", then the last 15. Tips at or under the
		// cutoff stay plain text.
		if (sem1tipS.length() > sem1Cutoff)
		{
			try
			{
				semfS = sem1tipS.substring(0, sem1Cutoff);
				semsS = sem1tipS.substring(sem1Cutoff, sem1tipS.length());
				sem1tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		if (sem2tipS.length() > sem2Cutoff)
		{
			try
			{
				semfS = sem2tipS.substring(0, sem2Cutoff);
				semsS = sem2tipS.substring(sem2Cutoff, sem2tipS.length());
				sem2tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		if (sem3tipS.length() > sem3Cutoff)
		{
			try
			{
				semfS = sem3tipS.substring(0, sem3Cutoff);
				semsS = sem3tipS.substring(sem3Cutoff, sem3tipS.length());
				sem3tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		if (sem4tipS.length() > sem4Cutoff)
		{
			try
			{
				semfS = sem4tipS.substring(0, sem4Cutoff);
				semsS = sem4tipS.substring(sem4Cutoff, sem4tipS.length());
				sem4tipS = "<html><body>" + semfS + "<br><br>" + semsS
						+ "<br></body></html>";
			}
			catch (Exception dbpwge)
			{
			}
		}
		
		returnV.addElement(sem1tipS);
		
		returnV.addElement(sem2tipS);
		
		returnV.addElement(sem3tipS);
		
		returnV.addElement(sem4tipS);
		
		String locktipS = "<html><body>SCHEDULE LOCKS:<br><br> This value is used by the automatic scheduler to schedule<br>2 or more classes in the SAME SEMESTER.  Enter an value<br>that is alphanumeric (up to 9 characters) to lock sections<br>together for scheduling.  Use the same lock value for a<br>group of master schedule sections you need to lock/schedule<br>together.<br><br>A different lock value MUST be used for each<br>different section `group` to be locked.<br><br>Example input may be `A1` for sections 1, 2, and 10 to<br>schedule sections 1, 2, and 10 in the same semester.<br><br>                     `A2` for sections 100, 201 to schedule<br>sections 100 and 201 in the same semester - relocks<br></body></html>";
		
		returnV.addElement(locktipS);
		
		returnV.addElement("Days and times course is taught" + assignToolTipByElement("redow", dlink));
		
		returnV.addElement("Usual lunch hour: Enter HH:MM-HH:MM format - rechar5-rechar6");
		
		returnV.addElement("Local school number - reschool");
		
		returnV.addElement("Local district number - redistrict");
		
		returnV.addElement("Remote school number where taught if different from local - revocschool");
		
		returnV.addElement("Remote district number where taught if different from local - revocdistrict");
		
		returnV.addElement("Maximum number of students that can be scheduled to section if remote - reremotemax");
		
		returnV.addElement("Section is a remote section - reisremote");
		
		returnV.addElement("Record number - recnum");
		
		returnV.addElement("Teacher object function code - reobjfunct");
		
		returnV.addElement("Special ed placement setting code - reseplacesetting");
		
		String twelvetipS = "<html><body>12 HR:<br><br> This flag indicates that a teacher is NOT<br>certified for one of the courses they are<br>teaching, but has earned 12 college credit<br>hours in the subject area.<br><br>They are allowed to teach a maximum of 2<br>courses under the 12-hr provision.  Options<br>are 'Y' for YES or 'N' for NO. - retwelvehr<br></body></html>";
		
		returnV.addElement(twelvetipS);
		
		returnV.addElement("Team assignment - reteam");
		
		returnV.addElement("DOW Assigned title, if assigned - redowtitle");
		
		returnV.addElement("College hours for dual enrollment courses, if assigned - recollegehrs");
		
		returnV.addElement("Post secondary site for dual enrollment courses, if assigned - repostsecondsite");
		
		returnV.addElement("This field is used to denote team teachers.");
		
		returnV.addElement("Category required - this field is used to denote that this section's assignment must have a category - recatrequired"); 
		
		returnV.addElement("Difficulty points -  this is used by grade book to calculate the marking period final or the exam grades with additional points due to the difficulty of the class.- redpoints");
		
		returnV.addElement("Grade type - grade type to use for grades calculation.- regradetype");
		
		returnV.addElement("Transcript Group - transcript group from the courses file - courses.cogroup");
		
		returnV.addElement("Honor code - honor codes from the courses file - courses.cocomm");
		
		returnV.addElement("Reported Section Number - Send this section number for state reporting - rereportsec");
		
		returnV.addElement("Course Weight - Course weight for grades calculations - recourseweight");
		
		returnV.addElement("Course Weight Id - Course weight id for grades calculations - recourseweight");
		
		returnV.addElement("Grade type id - Course grade type id for grades calculations - regradetype");
		
		returnV.addElement("Long Name - Long name assigned to the course master record - coursename.cnname");
		
		returnV.addElement("Long Name UUID - Long name id assigned to the course master record - coursename.cnrefid");
		
		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("tip");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Column titles for the main table, wrapped as one PamsData row under the column "header".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createMainTableHeadersVectorPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("STAFF");
		returnV.addElement("ID/DEL");
		returnV.addElement("PD");
		returnV.addElement("COURSE NAME");
		returnV.addElement("COMMENTS");
		
		returnV.addElement("SECT");
		returnV.addElement("C1");
		returnV.addElement("C2");
		returnV.addElement("C3");
		returnV.addElement("C4");
		
		returnV.addElement("ST CODE");
		returnV.addElement("CRED");
		returnV.addElement("S1");
		returnV.addElement("S2");
		returnV.addElement("S3");
		returnV.addElement("S4");
		
		returnV.addElement("RM");
		returnV.addElement("NP");
		returnV.addElement("GD");
		returnV.addElement("DS");
		returnV.addElement("MAX");
		returnV.addElement("LKS");
		returnV.addElement("DOW");
		
		returnV.addElement("LUNCH");

		returnV.addElement("SCH");
		returnV.addElement("DIS");
		returnV.addElement("RSCH");
		returnV.addElement("RDIS");
		returnV.addElement("MREM");
		returnV.addElement("REM");
		returnV.addElement("REC");
		returnV.addElement("OBJFUNC");
		returnV.addElement("SE PSC");
		returnV.addElement("12 HR");
		returnV.addElement("TEAM");
		returnV.addElement("DOWTITLE");
		returnV.addElement("C HRS");
		returnV.addElement("PSEC SITE");
		returnV.addElement("ADD STAFF");
		returnV.addElement("GD TYPE");

		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("header");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Printed report titles follow their own order and cover a subset of the main columns, with
	 * "MX" in place of "MAX".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createPrintingHeadersVectorPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("STAFF");
		returnV.addElement("ID/DEL");
		returnV.addElement("COURSE NAME");

		returnV.addElement("ST CODE");
		returnV.addElement("CRED");
		returnV.addElement("S1");
		returnV.addElement("S2");
		returnV.addElement("S3");
		returnV.addElement("S4");
		
		returnV.addElement("PD");
		returnV.addElement("RM");
		returnV.addElement("NP");
		returnV.addElement("GD");
		returnV.addElement("SECT");
		returnV.addElement("DS");
		returnV.addElement("MX");
		
		returnV.addElement("C1");
		returnV.addElement("C2");
		returnV.addElement("C3");
		returnV.addElement("C4");
		returnV.addElement("LKS");
		returnV.addElement("DOW");
		returnV.addElement("OBJFUNC");
		returnV.addElement("TEAM");
	
		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("header");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Turns raw district entries into "desc - num" rows, parsed by the layout of the given state,
	 * and returns them as one PamsData row under the column "vocdists".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createVocationalDistrictsVectorPD(
					java.util.Vector distsV, String currstateS)
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);
		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		String cdistS = "";
		String numS = "";
		String descS = "";
		String fpS = "";
		String spS = "";
		String lineS = "";

		int nxtI = 0;
		int spcloc1I = -1;
		int ntI = 0;
		int hyphlocI = -1;
		int commaposI = -1;

		boolean addtovecBool = true;
		boolean notdoneB = true;

		headersV.addElement("vocdists");

		if (distsV == null)
			distsV = new java.util.Vector(1, 1);

		// A null or empty list yields one row that is a bare empty string, not a two-column row
		// vector.
		if (distsV.size() < 1)
		{
			returnV.addElement("");
			dataV = new java.util.Vector(1, 1);
			dataV.add(returnV);
			return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
		}

		currstateS = (currstateS == null) ? ("") : currstateS.trim();

		// A blank state code falls back to "LA". Any state other than LA or MS adds no rows, so
		// the result is an empty list.
		if (currstateS.equals(""))
		{
			currstateS = "LA";
		}

		for (nxtI = 0; nxtI < distsV.size(); nxtI++)
		{
			spcloc1I = -1;
			cdistS = distsV.elementAt(nxtI).toString();
			cdistS = (cdistS == null) ? ("") : cdistS.trim();
			if (!cdistS.equals(""))
			{
				if (currstateS.equals("LA"))
				{
					numS = "";
					descS = "";
					try
					{
						// LA entries are fixed-width: characters 0 to 2 hold the number, character
						// 3 is skipped and the rest is the description. So "123 Some Parish" gives
						// "123" and "Some Parish". An entry shorter than 5 characters leaves numS
						// or descS empty, either through the caught exception or an empty
						// substring, and is dropped below.
						numS = cdistS.substring(0, 3);
						descS = cdistS.substring(4, cdistS.length());
					}
					catch (Exception dbpwge)
					{
					}
					numS = (numS == null) ? ("") : numS.trim();
					descS = (descS == null) ? ("") : descS.trim();
					if ((!descS.equals("")) && (!numS.equals("")))
					{
						// skip districts whose number is already in the list
						addtovecBool = true;
						// Duplicate numbers are checked only in the LA branch. The MS branch adds
						// every entry it can parse.
						for (ntI = 0; ntI < returnV.size(); ntI++)
						{
							hyphlocI = -1;
							lineS = "";
							String tnumS = "";
							try
							{
								Object lineO = returnV.elementAt(ntI);
								// list rows are vectors whose first column holds "desc - num"
								if ((lineO instanceof java.util.Vector) && (!((java.util.Vector) lineO).isEmpty()))
									lineO = ((java.util.Vector) lineO).elementAt(0);
								lineS = lineO.toString();
								lineS = (lineS == null) ? ("") : lineS.trim();
								if (!lineS.equals(""))
								{
									// The first hyphen is taken as the separator, so the number is
									// whatever follows it, trimmed. "Some Parish - 123" yields
									// "123".
									hyphlocI = lineS.indexOf("-", 0);
									if (hyphlocI > -1)
									{
										tnumS = lineS.substring(hyphlocI + 1, lineS.length());
										tnumS = tnumS.trim();
										if (tnumS.equals(numS))
										{
											addtovecBool = false;
											break;
										} // end if
									} // end if
								} // end if
							}
							catch (Exception ttedbpwge)
							{
							}
						} // end for
						// Only entries that passed the duplicate check get here, and every hyphen
						// in their description becomes a space first. This keeps the separator in
						// "desc - num" as the first hyphen in a stored row, which the duplicate
						// check above relies on. For example, "East-West" is stored as "East West
						// - 123".
						if (addtovecBool)
						{
							// replace hyphens in the description with spaces
							notdoneB = true;
							String currdescS = descS;
							do
							{
								fpS = "";
								spS = "";
								// Each pass removes one hyphen and trims around it, so "A - B"
								// becomes "A B". The loop ends once no hyphen is left.
								hyphlocI = currdescS.indexOf("-", 0);
								if (hyphlocI > -1)
								{
									fpS = currdescS.substring(0, hyphlocI);
									spS = currdescS.substring(hyphlocI + 1, currdescS.length());
									currdescS = fpS.trim() + " " + spS.trim();
								} // end if
								else
								{
									notdoneB = false;
									descS = currdescS;
								} // end else
							}
							while (notdoneB);
							// Each row is a two-element vector: the "desc - num" label and an
							// empty second column.
							Vector tmpV = new java.util.Vector(1, 1);
							tmpV.addElement(descS + " - " + numS);
							tmpV.addElement("");
							returnV.addElement(tmpV);
						} // end if
					} // end if check for delimiters
				} // end if
				else if (currstateS.equals("MS"))
				{
					numS = "";
					descS = "";
					// MS entries hold the number up to the first space and the description up to
					// the next comma, or to the end if there is none. "1234 Some District, extra"
					// gives "1234" and "Some District". An entry with no space is dropped.
					spcloc1I = cdistS.indexOf(" ", 0);
					if (spcloc1I > -1)
					{
						numS = cdistS.substring(0, spcloc1I);
						commaposI = cdistS.indexOf(",", spcloc1I + 1);
						if (commaposI > -1)
						{
							descS = cdistS.substring(spcloc1I + 1, commaposI);
						} // end if
						else
						{
							descS = cdistS.substring(spcloc1I + 1, cdistS.length());
						} // end else
					} // end if
					numS = (numS == null) ? ("") : numS.trim();
					descS = (descS == null) ? ("") : descS.trim();
					if ((!descS.equals("")) && (!numS.equals("")))
					{
						// replace hyphens in the description with spaces
						notdoneB = true;
						String currdescS = descS;
						do
						{
							fpS = "";
							spS = "";
							hyphlocI = currdescS.indexOf("-", 0);
							if (hyphlocI > -1)
							{
								fpS = currdescS.substring(0, hyphlocI);
								spS = currdescS.substring(hyphlocI + 1, currdescS.length());
								currdescS = fpS.trim() + " " + spS.trim();
							} // end if
							else
							{
								notdoneB = false;
								descS = currdescS;
							} // end else
						}
						while (notdoneB);
						Vector tmpV = new java.util.Vector(1, 1);
						tmpV.addElement(descS + " - " + numS);
						tmpV.addElement("");
						returnV.addElement(tmpV);
					} // end if check for delimiters
				} // end if
			} // end if
		} // end for
		if (returnV == null)
			returnV = new java.util.Vector(1, 1);

		dataV = new java.util.Vector(1, 1);
		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Lists school numbers 001 to 999 as zero-padded three-digit strings; for example, 7 becomes
	 * "007" and 42 becomes "042". Each row is a two-element vector with an empty second column.
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createschoolslistPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		java.util.Vector colsV = null;

		String schnumS = "";

		for (int nxtschI = 1; nxtschI <= 999; nxtschI++)
		{
			schnumS = String.valueOf(nxtschI);
			if (schnumS.length() < 3)
			{
				do
				{
					schnumS = "0" + schnumS;
				}
				while (schnumS.length() < 3);
			}
			colsV = new java.util.Vector(1, 1);
			colsV.addElement(schnumS);
			colsV.addElement("");
			returnV.addElement(colsV);
		}

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("schools");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}

	/**
	 * Column titles for the course table, returned like the other header lists as one PamsData row
	 * under "header".
	 */
	public com.belbetec.PamsDataTypes.Types.PamsData createCourseTblHeadersPD()
					throws Exception
	{
		java.util.Vector returnV = new java.util.Vector(1, 1);

		returnV.addElement("GRD");
		returnV.addElement("COURSE DESC");
		returnV.addElement("CR");
		returnV.addElement("HON");
		returnV.addElement("STD");
		returnV.addElement("SEMS");
		returnV.addElement("PDS");
		
		returnV.addElement("ST.CODE");
		returnV.addElement("ST COURSE");
		returnV.addElement("LNUM");
		returnV.addElement("PRTY");
		returnV.addElement("SEQ");
		returnV.addElement("VOED");
		returnV.addElement("GRP");
		returnV.addElement("REC");

		java.util.Vector headersV = new java.util.Vector(1, 1);
		java.util.Vector dataV = null;

		headersV.addElement("header");

		dataV = new java.util.Vector(1, 1);

		dataV.add(returnV);

		return (new com.belbetec.PamsDataTypes.Types.PamsData(headersV, dataV));
	}
}
