/*
 * Builds a report of students in one year, district and set of schools who have a religion or an
 * institution recorded and no leave date on or before a given date. getList reads its filters from
 * the parameter map, runs one parameterized query and turns each result row into a vector added to
 * a PamsData table. getHeaders supplies the matching column names. Both switch on the same
 * useNewAddress flag, choosing between flat address columns and address values fetched through
 * getAddressData by uuid. splitList turns the comma-separated school parameter into one bind value
 * per placeholder.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.coreLibMiscFunctions;
import TalveLio.misc.getAddressData;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class stReligionInstLogic
{
	public stReligionInstLogic()
	{
	}

	public static PamsData getList(Connection con,HashMap param,secAdd sa)
	{
		boolean useNewAddress = false;

		try
		{
			// A missing key unboxes null and throws, and a non-Boolean value fails the cast; both
			// fall back to false.
			useNewAddress = (Boolean)param.get("useNewAddress");
		}
		catch(Exception e) { useNewAddress = false; }

		String _EMPTY = "''";
		PamsData pd = new PamsData();
		PCLDataLink dlink = new PCLDataLink(con);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		String year;
				// A missing key makes toString throw, so year and district then come from the
				// security context.
				try { year = param.get("year").toString(); } catch(Exception e) { year = sa.getCurrentYear(); }
		String district;
				try { district = param.get("district").toString(); } catch(Exception e) { district = sa.getDistrict(); }
		List<String> schoolList;
				// splitList(null) yields a single empty string, so the in-list below always gets
				// at least one placeholder.
				try { schoolList = splitList((String)param.get("school")); } catch(Exception e) { schoolList = splitList(null); }
		Date asOf;
				// A value of another type fails the cast and a missing one is null; both end up as
				// today's date.
				try { asOf = (Date)param.get("asOf"); } catch(Exception e) { asOf = null; }
		if(asOf == null)
			asOf = new Date();

		
		String school = "";
		// distinct on keeps one row per last name, first name and id. The order by below starts
		// with those same columns, so the first school in sort order is kept for a student listed
		// in several schools.
		String query  = "select distinct on(stlname,stfname,stsidno) stsidno,stlname,stfname,stmidname,stschool,streligion,stinstitution,";
		if(useNewAddress)
			query += "staddressaduuid, ";
		else
			query += "staddress1,staddress2,stcity,ststate,stzip,stzip4,";
		
		query += "sthphone,sthphone1,sthphoneext"; 
		String asOfText = sdf.format(asOf);
		StringBuilder schoolMarks = new StringBuilder();
		// One placeholder per school, e.g. "A, B" gives "?,?".
		for(int i=0;i<schoolList.size();i++)
		{
			if(i > 0)
				schoolMarks.append(",");
			schoolMarks.append("?");
		}
		query += " from stu0001 where styear = ? and stdistrict = ? and";
		query += " (stldate is null or stldate > ?)";
		query += " and stschool in("+schoolMarks+")"; 
		query += " and ((streligion != '' and streligion is not null) or (stinstitution != '' and stinstitution is not null)) order by stlname,stfname,stsidno,stschool";

		System.out.println(query);

		pd.set_HEADER(getHeaders(useNewAddress));

		try
		{
			ResultSet rs =null;
			PreparedStatement ps = con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Binding order must follow the placeholders: year, district, cutoff date, then each
			// school.
			int idx = 1;
			ps.setObject(idx++, year, Types.OTHER);
			ps.setObject(idx++, district, Types.OTHER);
			ps.setObject(idx++, asOfText, Types.OTHER);
			for(String s : schoolList)
			{
				ps.setObject(idx++, s, Types.OTHER);
			}
			rs = ps.executeQuery();

			// first() tests for any row and beforeFirst() rewinds so the loop still reads that
			// row; both need the scrollable cursor requested above.
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					String sidno         = StringUtil.scrub(rs.getString("stsidno"));
					String lname         = StringUtil.scrub(rs.getString("stlname"));
					String fname         = StringUtil.scrub(rs.getString("stfname"));
					String mi            = StringUtil.scrub(rs.getString("stmidname"));
					school               = StringUtil.scrub(rs.getString("stschool"));
					String religion      = StringUtil.scrub(rs.getString("streligion"));
					String institution      = StringUtil.scrub(rs.getString("stinstitution"));

					String name          = lname +", "+fname;
					String address1      = "";
					String address2      = "";
					String city          = "";
					String state         = "";
					String zip           = "";
					String zip4          = "";
					
					// The legacy columns are selected only in this mode, so reading them in the
					// other mode would throw.
					if(!useNewAddress)
					{
						address1 = StringUtil.scrub(rs.getString("staddress1"));
						address2 = StringUtil.scrub(rs.getString("staddress2"));
						city = StringUtil.scrub(rs.getString("stcity"));
						state = StringUtil.scrub(rs.getString("ststate"));
						zip = StringUtil.scrub(rs.getString("stzip"));
						zip4 = StringUtil.scrub(rs.getString("stzip4"));
					}
					String phone         = StringUtil.scrub(rs.getString("sthphone"));
					String phone1        = StringUtil.scrub(rs.getString("sthphone1"));
					String ext           = StringUtil.scrub(rs.getString("sthphoneext"));

					String number        = coreLibMiscFunctions.getFormattedPhoneNumber(phone,phone1,ext);

					// Column order must match getHeaders: name, id, religion, institution, address
					// fields, phone.
					Vector row = new Vector();
					row.addElement(name);
					row.addElement(sidno);
					row.addElement(religion);
					row.addElement(institution);
					if(useNewAddress)
					{
						// One address lookup per row. Its elements line up with the headers only
						// if it has as many as getMailAddressVector.
						Vector mailDataV = getAddressData.getAddressDataVector(dlink,StringUtil.scrub(rs.getString("staddressaduuid")),sa);
						for(int ia=0;ia<mailDataV.size();ia++)
						{
							row.addElement(mailDataV.elementAt(ia));
						}
					}
					else
					{
						row.addElement(address1);
						row.addElement(city);
						row.addElement(state);
						row.addElement(zip);
					}
					row.addElement(number);

					pd.addRow(row);
				}
			}
		}
		catch(Exception e)
		{
			// On failure, the header and any rows already added are still returned.
			System.out.println("<ERROR> processing query: "+e);
			e.printStackTrace();
		}

		return pd;
	}

	/**
	 * Trims each comma-separated piece, so " a, b" gives ["a","b"]. Null input yields [""].
	 */
	private static List<String> splitList(String value)
	{
		List<String> list = new ArrayList<String>();
		if(value != null)
		{
			for(String s : value.split(","))
			{
				list.add(s.trim());
			}
		}
		if(list.isEmpty())
			list.add("");
		return list;
	}

	/**
	 * Mirrors the row layout built in getList for the same flag.
	 */
	private static Vector getHeaders(boolean useNewAddress)
	{
		Vector head = new Vector();
		head.addElement("name");
		head.addElement("stsidno");
		head.addElement("streligion");
		head.addElement("stinstitution");
		if(useNewAddress)
		{
			Vector maddressV = getAddressData.getMailAddressVector();
			for(int am=0;am<maddressV.size();am++)
			{
				head.addElement(maddressV.elementAt(am));
			}
		}
		else
		{
			head.addElement("address");
			head.addElement("city");
			head.addElement("state");
			head.addElement("zip");
		}
		head.addElement("phone");
		return head;
	}
}
