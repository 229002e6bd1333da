/*
 * Carries one template cell as text and boolean fields and turns it into a flat Vector for the
 * template editor's section table. Within this class only setRecnum changes a field after
 * construction; every other value keeps its initial value. recordAsVector fixes the column order
 * that the editor's header expects.
 */
package com.belbetec.PamsDataTypes.Types;

import java.util.Vector;

/**
 * One cell of a skills report card template (table SKILLSRCTEMPLATE). The template editor client
 * sends these records, grouped by section, in the "Sections" parameter; grSkillsReportCardManager
 * inserts or updates them and setRecnum stores the recnum the insert returned.
 */
public class skillsTemplateRecord implements java.io.Serializable {

	/**
	 * Text fields start as "" and flags as false, so recordAsVector never adds a null entry.
	 */
	private String Recnum = "";
	private String Year = "";
	private String District = "";
	private String School = "";
	private String SectionType = "";
	/**
	 * Grid positions are kept as text, not as numbers.
	 */
	private String Gridx = "";
	private String Gridy = "";
	private String Description = "";
	private String DescriptionCB = "";
	/**
	 * One include flag for each grading period 1 to 6; they go out as Boolean objects at vector
	 * positions 9 to 14.
	 */
	private boolean IncludeGP1 = false;
	private boolean IncludeGP2 = false;
	private boolean IncludeGP3 = false;
	private boolean IncludeGP4 = false;
	private boolean IncludeGP5 = false;
	private boolean IncludeGP6 = false;
	private String Grade = "";
	private String Shade = "";
	/**
	 * Team has a getter but no position in recordAsVector.
	 */
	private String Team = "";
	private boolean IncludeFinal = false;
	private boolean Bold = false;
	private boolean Center = false;

	public skillsTemplateRecord() {
	}

	public String getRecnum() {
		return Recnum;
	}

	/**
	 * Null becomes "" and any other value is trimmed, so a recnum returned with surrounding spaces
	 * is stored without them.
	 */
	public void setRecnum(String value) {
		Recnum = (value != null) ? value.trim() : "";
	}

	public String getYear() {
		return Year;
	}

	public String getDistrict() {
		return District;
	}

	public String getSchool() {
		return School;
	}

	public String getSectionType() {
		return SectionType;
	}

	public String getGridx() {
		return Gridx;
	}

	public String getGridy() {
		return Gridy;
	}

	public String getDescription() {
		return Description;
	}

	public String getDescriptionCB() {
		return DescriptionCB;
	}

	public boolean getIncludeGP1() {
		return IncludeGP1;
	}

	public boolean getIncludeGP2() {
		return IncludeGP2;
	}

	public boolean getIncludeGP3() {
		return IncludeGP3;
	}

	public boolean getIncludeGP4() {
		return IncludeGP4;
	}

	public boolean getIncludeGP5() {
		return IncludeGP5;
	}

	public boolean getIncludeGP6() {
		return IncludeGP6;
	}

	public String getGrade() {
		return Grade;
	}

	public String getShade() {
		return Shade;
	}

	public String getTeam() {
		return Team;
	}

	public boolean getIncludeFinal() {
		return IncludeFinal;
	}

	public boolean getBold() {
		return Bold;
	}

	public boolean getCenter() {
		return Center;
	}

	/**
	 * The record in the order of the section header built in grSkillsTemplateEditorLogic: recnum,
	 * year, district, school, sectionType, gridx, gridy, Description, DescriptionCheckBoxes,
	 * GP1..GP6, grade, shade, Final, bold, center.
	 */
	public Vector recordAsVector() {
		// The vector has twenty entries in a fixed order. Positions 0 to 8 hold the nine text
		// values and 9 to 14 hold GP1 to GP6. Grade and shade sit at 15 and 16, then Final, bold
		// and center at 17 to 19. Reordering or adding an entry shifts every later position, so
		// the editor's section header has to change with it.
		Vector v = new Vector();
		v.add(Recnum);
		v.add(Year);
		v.add(District);
		v.add(School);
		v.add(SectionType);
		v.add(Gridx);
		v.add(Gridy);
		v.add(Description);
		v.add(DescriptionCB);
		v.add(Boolean.valueOf(IncludeGP1));
		v.add(Boolean.valueOf(IncludeGP2));
		v.add(Boolean.valueOf(IncludeGP3));
		v.add(Boolean.valueOf(IncludeGP4));
		v.add(Boolean.valueOf(IncludeGP5));
		v.add(Boolean.valueOf(IncludeGP6));
		v.add(Grade);
		v.add(Shade);
		v.add(Boolean.valueOf(IncludeFinal));
		v.add(Boolean.valueOf(Bold));
		v.add(Boolean.valueOf(Center));
		return v;
	}
}
