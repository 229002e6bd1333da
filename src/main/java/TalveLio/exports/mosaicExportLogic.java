/*
 * Builds an in-memory student export table for the year and district given to the constructor,
 * limited to students whose stldate is null. getData writes a fixed seven-column header and then
 * one row per result row from the query it runs through the inherited getData(app, sql, link). The
 * Active column is always "1". getExportParameters looks up this export's settings with the same
 * data link and district.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.util.HashMap;
import java.util.Vector;

public class mosaicExportLogic extends ExportSystem {

	private PCLDataLink _dlink = null;
	private String _APPNAME = "mosaicexport";
	private String _year = "";
	private String _district = "";
	/**
	 * Fixed school value passed to getParameters together with the application name and district.
	 */
	private String _school = "700";

	/**
	 * Leaves the data link null and the year and district empty, so an export needs the
	 * three-argument constructor.
	 */
	public mosaicExportLogic() {
	}

	public mosaicExportLogic(PCLDataLink dlink,String schyear,String district) {
		System.out.println("mosaicExportLogic vers:  12.15.17.1");
		this._dlink = dlink;
		this._year = schyear;
		this._district = district;
	}

	/**
	 * paramsHM is not read. Any exception is printed and the table is returned as far as it was
	 * built: at least the header, possibly with some rows.
	 */
	public PamsData getData(HashMap paramsHM) {
		System.out.println("Getting Mosaic Export Data...");
		PamsData pd = new PamsData();
		
		try {
			pd.get_HEADER().addElement("Student Number");
			pd.get_HEADER().addElement("First Name");
			pd.get_HEADER().addElement("Last Name");
			pd.get_HEADER().addElement("Birthdate");
			pd.get_HEADER().addElement("School Code/Building ID");
			pd.get_HEADER().addElement("Grade");
			pd.get_HEADER().addElement("Active");
			
			// Year and district are quote-doubled before being placed in the literal. The
			// birthdate is formatted in SQL as month/day/year joined with slashes, so the Java
			// side only cleans it. DISTINCT merges rows that are identical in all six columns.
			String sql = "SELECT DISTINCT stfname,stlname,stsidno,stschool,stgrade,date_part('month',stbirthdate) || '/' || date_part('day',stbirthdate) || '/' || date_part('year',stbirthdate) as stbirthdate from stu0001  WHERE styear='"+escapeQuotes(this._year)+"' and stdistrict='"+escapeQuotes(this._district)+"' ";
    		sql += "and stldate is null ";
			PamsData pdsql = getData(this._APPNAME, sql, this._dlink);
			
			if (pdsql.getRowCount() > 0) {
				//Loop the sql data
				pdsql.beforeFirst();
				while(pdsql.next()) {
					//Assign the pdsql string data to local vars...
					String sidnoS = removeCommas(StringUtil.scrub((String) pdsql.getObject("stsidno")));
					String firstnameS = removeCommas(StringUtil.scrub((String) pdsql.getObject("stfname")));
					String lastnameS = removeCommas(StringUtil.scrub((String) pdsql.getObject("stlname")));
					String schS = removeCommas(StringUtil.scrub((String) pdsql.getObject("stschool")));
					String gdS = removeCommas(StringUtil.scrub((String) pdsql.getObject("stgrade")));
					String bdateS = removeCommas(StringUtil.scrub((String) pdsql.getObject("stbirthdate")));
					
					// Elements are added in header order, which differs from the SELECT order: id,
					// first name, last name, birthdate, school, grade, active.
					Vector rowV = new Vector(1,1);
					rowV.addElement(sidnoS);
					rowV.addElement(firstnameS);
					rowV.addElement(lastnameS);
					rowV.addElement(bdateS);
					rowV.addElement(schS);
					rowV.addElement(gdS);
					rowV.addElement("1");
					
					//add row to the PamsData object...and continue cycling through
					pd.addRow((Vector)rowV.clone());
					rowV = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pd;
	}

	// Returns the parameters configured for this export application
	public HashMap getExportParameters() {
		HashMap hm = getParameters(this._APPNAME,this._dlink,this._district,this._school);
		return hm;
	}

	/**
	 * Asks getCurrYear for the full year over the link's connection and returns "" if that fails.
	 */
	private String getFullYear(PCLDataLink dlink) {
		String year = "";

		try {
			getCurrYear gcy = new getCurrYear(dlink.getConnection());
			year = gcy.getFullYear();
			gcy = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return year;
	}

	/**
	 * Strips every comma, for example "Smith, Jr" becomes "Smith Jr". A null input raises an
	 * exception inside the try, which is printed, and null is returned.
	 */
	private String removeCommas(String invalueS) {
		String valueS = invalueS;

		try {
			valueS = valueS.replaceAll(",", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valueS;
	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private String escapeQuotes(String valueS) {
		return (valueS == null) ? null : valueS.replace("'", "''");
	}
}
