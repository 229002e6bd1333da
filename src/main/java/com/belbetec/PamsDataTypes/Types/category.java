/*
 * Holds one grade book category's settings in private fields that have getters only. The settings
 * are its district, country and state, its group and own uuids, a group title, a default point, a
 * maximum bonus, a floor, a weight, a color, twelve boolean flags and a record number. No setter
 * and no loading constructor appear, so an instance built with the no-argument constructor reports
 * "" for every string and false for every flag.
 */
package com.belbetec.PamsDataTypes.Types;

/** One grade book category (CA* columns) with its point/extra-credit flags. */
public class category implements java.io.Serializable {

	private String Cadistrict = "";
	private String Cacategory = "";
	private String Cacountry = "";
	private String Castate = "";
	private String Cagroupuuid = "";
	private String Cauuid = "";
	private String Cagrouptitle = "";
	private boolean Camaxonly = false;
	/**
	 * Default point, maximum bonus, floor and weight are kept as text and nothing here parses
	 * them, so a caller doing arithmetic must convert the value and handle "" itself.
	 */
	private String Cadefaultpoint = "";
	private String Camaxbonus = "";
	private String Cafloor = "";
	private String Caweight = "";
	private String Cacolor = "";
	/**
	 * Cap1 to Cap8 and Cae1 to Cae4 each have their own field and isX getter rather than an array,
	 * so adding a flag means adding both a field and a getter.
	 */
	private boolean Cap1 = false;
	private boolean Cap2 = false;
	private boolean Cap3 = false;
	private boolean Cap4 = false;
	private boolean Cap5 = false;
	private boolean Cap6 = false;
	private boolean Cap7 = false;
	private boolean Cap8 = false;
	private boolean Cae1 = false;
	private boolean Cae2 = false;
	private boolean Cae3 = false;
	private boolean Cae4 = false;
	private String Recnum = "";

	public category() {
	}

	public String getCadistrict() {
		return Cadistrict;
	}

	public String getCacategory() {
		return Cacategory;
	}

	public String getCacountry() {
		return Cacountry;
	}

	public String getCastate() {
		return Castate;
	}

	public String getCagroupuuid() {
		return Cagroupuuid;
	}

	public String getCauuid() {
		return Cauuid;
	}

	public String getCagrouptitle() {
		return Cagrouptitle;
	}

	public boolean isCamaxonly() {
		return Camaxonly;
	}

	public String getCadefaultpoint() {
		return Cadefaultpoint;
	}

	public String getCamaxbonus() {
		return Camaxbonus;
	}

	public String getCafloor() {
		return Cafloor;
	}

	public String getCaweight() {
		return Caweight;
	}

	public String getCacolor() {
		return Cacolor;
	}

	public boolean isCap1() {
		return Cap1;
	}

	public boolean isCap2() {
		return Cap2;
	}

	public boolean isCap3() {
		return Cap3;
	}

	public boolean isCap4() {
		return Cap4;
	}

	public boolean isCap5() {
		return Cap5;
	}

	public boolean isCap6() {
		return Cap6;
	}

	public boolean isCap7() {
		return Cap7;
	}

	public boolean isCap8() {
		return Cap8;
	}

	public boolean isCae1() {
		return Cae1;
	}

	public boolean isCae2() {
		return Cae2;
	}

	public boolean isCae3() {
		return Cae3;
	}

	public boolean isCae4() {
		return Cae4;
	}

	public String getRecnum() {
		return Recnum;
	}

}
