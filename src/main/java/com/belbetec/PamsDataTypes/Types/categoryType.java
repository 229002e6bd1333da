/*
 * Holds one category type's uuid, group title, district, country, state, record number and its
 * active, color-edit and point-edit flags; only the uuid has a setter, so every other field keeps
 * "" or false on a new instance.
 */
package com.belbetec.PamsDataTypes.Types;

/** One category type (CT* columns). */
public class categoryType implements java.io.Serializable {

	private String Ctuuid = "";
	private String Ctgrouptitle = "";
	private String Ctdistrict = "";
	private boolean Ctactive = false;
	private String Ctcountry = "";
	private String Ctstate = "";
	private String Recnum = "";
	private boolean Caneditcolor = false;
	private boolean Caneditpoint = false;

	public categoryType() {
	}

	public String getCtuuid() {
		return Ctuuid;
	}

	public void setCtuuid(String value) {
		// Trims and maps null to "", so getCtuuid returns a string after this call.
		Ctuuid = (value != null) ? value.trim() : "";
	}

	public String getCtgrouptitle() {
		return Ctgrouptitle;
	}

	public String getCtdistrict() {
		return Ctdistrict;
	}

	public boolean isCtactive() {
		return Ctactive;
	}

	public String getCtcountry() {
		return Ctcountry;
	}

	public String getCtstate() {
		return Ctstate;
	}

	public String getRecnum() {
		return Recnum;
	}

	public boolean canEditColor() {
		return Caneditcolor;
	}

	public boolean canEditPoint() {
		return Caneditpoint;
	}

}
