/*
 * Builds a census list of a district's students for one year who are enrolled on an as-of date,
 * optionally limited to a list of schools. The result is a header plus rows of trimmed strings.
 * When useNewAddress is set, the five stored address columns are replaced by mail address fields,
 * which getAddressData supplies per student from staddressaduuid.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stCensusRpt
{
	private static String _EMPTY = "''";
		
	/**
	 * Missing parameters fall back: the year and district come from sa, the school list means all
	 * schools, and the date means today.
	 */
	public static PamsData getList(Connection con, HashMap param, secAdd sa)
	{
		PamsData pd = new PamsData();

		PCLDataLink dlink = new PCLDataLink(con);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String year = null;
		String district = null;
		String schoolList = null;
		Date asofDate = null;
		boolean useNewAddress = false;

		try
		{
			year = param.get("year").toString();
		}
		catch (Exception e)
		{
			year = sa.getCurrentYear();
		}

		try
		{
			district = param.get("district").toString();
		}
		catch (Exception e)
		{
			district = sa.getDistrict();
		}

		try
		{
			schoolList = StringUtil.formatCSV((String) param.get("school"));
		}
		catch (Exception e)
		{
			schoolList = _EMPTY;
		}

		try
		{
			// optional
			asofDate = (Date) param.get("asofdate");
		}
		catch (Exception e)
		{
			asofDate = new Date();
		}

		// A key that is present with a null value does not throw, so today's date is also used in
		// that case.
		if (asofDate == null) asofDate = new Date();

		try
		{
			// Unboxing a missing Boolean throws NullPointerException, which is caught and leaves
			// useNewAddress false.
			useNewAddress = (Boolean) param.get("useNewAddress");
		}
		catch (Exception e)
		{
			useNewAddress = false;
		}

		String sql = "SELECT stlname||','||stfname||' '||COALESCE(stmidname,'') AS name, "
				+ "stsidno, stssn, stbirthdate, stgender, stethnic, stbirthstate, stflname||','||stffname AS father, "
				+ "stmlname||','||stmfname AS mother, stecode, stedate, stldate, stlcode, stschool, stgrade, COALESCE(sthphone,'')||COALESCE(sthphone1,'') AS phone, "
				+ "sthphoneext, staddress1, staddress2, stcity, ststate, stzip, stdistrict, styear, recnum AS strecnum ";
		
		if(useNewAddress)
		{
			sql += ", staddressaduuid ";
		}
		
		// Enrolled means an entry date on or before the as-of date and a leave date strictly after
		// it, with nulls counted as open.
		sql += "FROM stu0001 " + "WHERE stdistrict = '"
				+ escapeSql(district)
				+ "' AND "
				+ "styear = '"
				+ escapeSql(year)
				+ "' "
				+ "AND (stedate IS NULL OR stedate <= '"
				+ sdf.format(asofDate)
				+ "') "
				+ "AND (stldate IS NULL OR stldate > '"
				+ sdf.format(asofDate)
				+ "') ";

		if (!schoolList.equals(_EMPTY)) sql = sql + "AND stschool IN (" + schoolList + ") ";

		sql = sql + "ORDER BY name";

		try
		{
			ResultSet rs = null;

			try
			{
				rs = dlink.executeQuery(sql, false);

				// last() only tests for rows. An empty result leaves pd with no header and no
				// rows.
				if (rs.last())
				{
					Vector headerV = new Vector(1, 1);
					
					if(useNewAddress)
					{
						// the old address columns are replaced by the mail address columns
						for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount() - 9; colIdx++)
						{
							String col = rs.getMetaData().getColumnName(colIdx);
							col = (col == null) ? "" : col.trim();
							headerV.addElement(col);						
						}	
						
						Vector addressV = getAddressData.getMailAddressVector();
						
						for (int addrIdx = 0; addrIdx < addressV.size(); addrIdx++)
						{
							headerV.addElement(addressV.elementAt(addrIdx));
						}						
						
						for (int colIdx = rs.getMetaData().getColumnCount() - 3; colIdx <= (rs.getMetaData().getColumnCount() - 1); colIdx++)
						{
							String col = rs.getMetaData().getColumnName(colIdx);
							col = (col == null) ? "" : col.trim();
							headerV.addElement(col);							
						}			
					}
					else
					{
						for (int colIdx = 1; colIdx <= rs.getMetaData().getColumnCount(); colIdx++)
						{
							String col = rs.getMetaData().getColumnName(colIdx);

							col = (col == null) ? "" : col.trim();
							
							headerV.addElement(col);
						}
					}

					pd.set_HEADER(headerV);

					rs.beforeFirst();
					int numCol = rs.getMetaData().getColumnCount();

					while (rs.next())
					{
						Vector v = new Vector();
						
						if(useNewAddress)
						{
							for (int i = 0; i < numCol - 9; i++)
							{
								String st = rs.getString(i + 1);
								st = (st == null) ? "" : st.trim();
	
								v.add(st);
							}

							// One address lookup per student row, so its fields land in the same
							// position as the mail headers.
							Vector mailDataV = getAddressData.getAddressDataVector(dlink, StringUtil.scrub(rs.getString("staddressaduuid")), sa);
							
							for (int addrIdx = 0; addrIdx < mailDataV.size(); addrIdx++)
							{
								v.addElement(mailDataV.elementAt(addrIdx));
							}	
							
							// With numCol 26, i runs from 22 to 24, which reads columns 23 to 25
							// and matches the header loop above.
							for(int i = numCol - 4; i< numCol - 1; i++)
							{
								String st = rs.getString(i + 1);
								st = (st == null) ? "" : st.trim();
	
								v.add(st);
							}
						}
						else
						{
							for (int i = 0; i < numCol; i++)
							{
								String st = rs.getString(i + 1);
								st = (st == null) ? "" : st.trim();
	
								v.add(st);
							}
						}

						pd.addRow(v);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Errors here are swallowed by the empty catch, and whatever pd holds at that point is
			// returned.
			rs.close();
		}
		catch (Exception e)
		{

		}

		return pd;
	} // getList

	// doubles quotes in a value placed inside an SQL string literal
	private static String escapeSql(String data)
	{
		// Only doubles quotes, for values placed inside already-quoted literals. A null argument
		// becomes the text "null".
		return String.valueOf(data).replace("'", "''");
	}

} // class
