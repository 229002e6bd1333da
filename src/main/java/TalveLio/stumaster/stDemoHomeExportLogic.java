/*
 * Builds a student demographic export from filter values in the param map, falling back to the
 * security context for year and district. It queries stu0001 for matching students. For each
 * student it cleans the fields, splits the homeroom text into a teacher last and first name, and
 * looks up that teacher's pesid in personalinfo. Each student becomes one 11-column row tagged
 * "HOMEROOM". The whole table is wrapped as the single row of an outer PamsData titled "Student
 * Demo Export". fixstring is the shared cleanup applied to most fields.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

public class stDemoHomeExportLogic{

	public static PamsData getList(Connection con, HashMap param, secAdd sa) {
		// _EMPTY is the fallback school or grade list when reading the parameter fails; a filter
		// clause is added only when the list differs from both it and "".
		final String _EMPTY = "''";
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd");
		isSped is = null;
		SimpleDateFormat sdf2 = new SimpleDateFormat ("MM/dd/yyyy");

		String year,district,schoolList,grades;
		Date asOf;
		boolean active;
		
		try
		{
			// A missing key throws on toString, so any absent or bad value falls back to the
			// current year from sa; district below works the same way.
			year = param.get("year").toString();
		}
		catch(Exception e)
		{
			year = sa.getCurrentYear();
		}
		try
		{
			district = param.get("district").toString();
		}
		catch(Exception e)
		{
			district = sa.getDistrict();
		}
		try
		{
			schoolList = StringUtil.formatCSV((String)param.get("school"));
		}
		catch(Exception e)
		{
			schoolList = _EMPTY;
		}
		try
		{
			grades = StringUtil.formatCSV((String)param.get("grade"));
		}
		catch(Exception e)
		{
			grades = _EMPTY;
		}
		try
		{
			// An absent key yields null without an exception; a value that is not a Date also ends
			// up null.
			asOf = (Date)param.get("asOf");
		}
		catch(Exception e)
		{
			asOf = null;
		}
		try
		{
			// A missing or non-Boolean value means false, which skips the leave-date filter.
			active = ((Boolean)param.get("active")).booleanValue();
		}
		catch(Exception e)
		{
			active = false;
		}
		
		// year and district are bound as parameters below
		String sql = "select distinct stdistrict,stschool,stsidno,stfname,stlname"
			+",stgrade,sthomeroom, stbirthdate from stu0001 where styear"
			+"= ? and stdistrict = ? ";

		if(!schoolList.equals("") && !schoolList.equals(_EMPTY)) {
			sql += " and stschool in ("+schoolList+") ";
		}
		if(!grades.equals("") && !grades.equals(_EMPTY)) {
			sql += " and stgrade in ("+grades+") ";
		}
		// The leave-date filter needs both active and asOf; it keeps students with no leave date
		// or one after the as-of day, written as yyyy-MM-dd.
		if(active && asOf != null) {
			sql += " and (stldate is null or stldate > '" + sdf.format(asOf) +"') ";;
		}
		sql += " order by stdistrict,stschool,stlname,stfname";
		
		//Create headers
		Vector headerV = new Vector();
		// The header order must match the addElement order in the row loop below, including dob
		// before grade.
		headerV.add("dist");
		headerV.add("school");
		headerV.add("sidno");
		headerV.add("last");
		headerV.add("first");
		headerV.add("dob");
		headerV.add("grade");
		headerV.add("tlast");
		headerV.add("tfirst");
		headerV.add("tid");
		headerV.add("per");
		pd.set_HEADER(headerV);
		
		ResultSet rs = null;
		System.out.println("sql is: "+sql);
		try {
			PreparedStatement sPS = dlink.prepareStatement(sql,false);
			sPS.setString(1,year);
			sPS.setString(2,district);
			rs = sPS.executeQuery();
			// first() already moves onto row one, so a do/while is used; starting with rs.next()
			// would skip that row.
			if (!rs.first()) {
				//empty data set
			}
			else {
				String idselS = "select pesid from personalinfo where pelastname=? and pefirstname=?";
				// The teacher lookup is prepared once and reused for every student with new
				// parameters.
				PreparedStatement pPS = dlink.prepareStatement(idselS,false);

				do {
					String sdistS = rs.getString("stdistrict");
					String sschoolS = rs.getString("stschool");
					String ssidnoS = rs.getString("stsidno");
					String slnameS = rs.getString("stlname");
					String sfnameS = rs.getString("stfname");
					String sgdS = rs.getString("stgrade");
					String shroomS = rs.getString("sthomeroom");
					String sdobS = "";
					try {
						// The birthdate is written as MM/dd/yyyy; a null date or a read error
						// leaves it blank.
						Date testDOB = rs.getDate("stbirthdate");
						if(testDOB!=null)
							sdobS = sdf2.format(testDOB);
					} catch(Exception x) {}
		
					if(sdistS == null) sdistS = "";
					sdistS = sdistS.trim();
					sschoolS = fixstring(sschoolS);
					// The school code is left-padded with zeros to three characters, so "7"
					// becomes "007"; empty codes and codes of three or more characters are
					// unchanged.
					if(!sschoolS.equals("") && sschoolS.length()<3)
						do 
						{
							sschoolS = ("0" + sschoolS);
						} 	while(sschoolS.length()<3);
					ssidnoS = fixstring(ssidnoS);
					slnameS = fixstring(slnameS);
					sfnameS = fixstring(sfnameS);
					sdobS = fixstring(sdobS);
					shroomS = fixstring(shroomS);
					sgdS = fixstring(sgdS);
					if(!sgdS.equals(""))
					{
						try
						{
							// Parsing drops leading zeros, so "05" becomes "5"; a non-numeric
							// grade keeps its text after the stack trace is printed.
							int gdI = Integer.parseInt(sgdS);
							sgdS = String.valueOf(gdI);
						}
						catch(Exception convgd)
						{
							convgd.printStackTrace();
							System.out.println("exception convgd is:  " + convgd.toString());
						}
					}
					String htealnameS = "";
					String hteafnameS = "";
					String hteaidS = "";
					if(!shroomS.equals(""))
					{
						try
						{
							// The homeroom text is split on spaces: with two or more tokens, the
							// first is the last name and the second the first name, so "SMITH
							// JOHN" gives last SMITH and first JOHN. A single word becomes the
							// last name with a blank first name.
							StringTokenizer htok = new StringTokenizer(shroomS," ");
							if(htok.countTokens() > 1)
							{
								htealnameS = htok.nextToken();
								hteafnameS = htok.nextToken();
							}
							else
							{
								htealnameS = shroomS;
							}
						}
						catch(Exception getteaid)
						{
							getteaid.printStackTrace();
						}
						
						if(htealnameS == null) htealnameS = "";
						htealnameS = htealnameS.trim();

						if(hteafnameS == null) hteafnameS = "";
						hteafnameS = hteafnameS.trim();
						// The match is on the exact trimmed last and first name, and only the
						// first pesid found is used; no match leaves the teacher id blank.
						pPS.setString(1,htealnameS);
						pPS.setString(2,hteafnameS);
						ResultSet pRS = pPS.executeQuery();
						if(pRS != null && pRS.first())
						{
							hteaidS = pRS.getString("pesid");
							if(hteaidS == null) hteaidS = "";
							hteaidS = hteaidS.trim();
						}
					}
					Vector cV = new Vector(1,1);
					cV.addElement(sdistS);
					cV.addElement(sschoolS);
					cV.addElement(ssidnoS);
					cV.addElement(slnameS);
					cV.addElement(sfnameS);
					cV.addElement(sdobS);
					cV.addElement(sgdS);
					cV.addElement(htealnameS);
					cV.addElement(hteafnameS);
					cV.addElement(hteaidS);
					cV.addElement("HOMEROOM");
					pd.addRow(cV);
					cV = null;
				} while (rs.next());

			}
		}
		catch (Exception e) {
			// Any error here ends the loop; rows already added stay in pd, and the wrapper is
			// still returned.
			System.out.println("Error processing resultset: " + e);

			e.printStackTrace();
		}

		//format for download
		PamsData returnPd = new PamsData();
		Vector returnHeaderV = new Vector();
		returnHeaderV.add("Student Demo Export");
		returnPd.set_HEADER(returnHeaderV);
		// The detail table is stored as the only row of the returned wrapper.
		returnPd.get_ROWS().addElement(pd);
		return returnPd;
	}

	/**
	 * Turns null into "", trims, then removes every comma, so " Smith, Jr " becomes "Smith Jr".
	 */
	static String fixstring(String instrS) {
		String strS = instrS;
		try {
			if(strS == null) strS = "";
			strS = strS.trim();
			if(!strS.equals(""))
				strS = strS.replaceAll(",","");
		} catch(Exception fixstr) {
			fixstr.printStackTrace();
			System.out.println("exception fixstr is:  " + fixstr.toString());
		}
		return strS;
	}

}
