package TalveLio.sped.importSER;

import TalveLio.misc.PCLDataLink;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Read-only report that prints each Sprof line whose student has no specialed row in the district
 * given to the constructor. Nothing is written to the database.
 */
public class seMissingRecs
{

	private boolean TESTING = false;	//Used for testing purposes

	private PCLDataLink _DLINK =null;
    private final String _VERSION = "07.29.16";

	private final String _CLASS = "seMissingRecs";

	private String DistrictS = "";	//The district code that you want to use

	/**
	 * This is the default constructor for the seMissingRecs class.
	 * @param filename	The filepath to be used for reading in the RID file.
	 * @param dlink	This is the PCLDataLink that should already have a connection.
	 */
	public seMissingRecs(String filename, PCLDataLink dlink, String district)
	{
		_DLINK = dlink;

		DistrictS = district;

		startConv(filename);

		System.out.println("End of seMissingRecs run.");
	}

	/**
	 * This is the main method that you actually will be running in this class as of right now.
	 * @param filename
	 */
	private void startConv(String filename)
	{
		try
		{
			// A real state uid matches on sestateuid; otherwise the line's SSN is compared with
			// sestateidnum.
			String sql = "select recnum from specialed where ((sestateuid = ? AND sestateuid is not null AND sestateuid != '' AND sestateuid != 'NO GUID') OR sestateidnum = ?) "
					+"and sedistrict = ?";

			PreparedStatement pstmtSelect = _DLINK.prepareStatement(sql);

			FileReader fr = new FileReader(filename);
			BufferedReader br = new BufferedReader(fr);

			String line = "";

			int count = 0;

			while((line = br.readLine())!=null)
			{
				++count;

				if(!line.contains("Sprof"))
				{
					System.out.println("Line number: "+count+" was skipped due to the absence of the Sprof tag.");
					continue;
				}

				String StateID = RetrieveStateId(line);
				String SSN = RetrieveSSNId(line);
				// The district comes from the constructor, not from the line's Juris segments.
				String district = DistrictS;

				pstmtSelect.clearParameters();
				pstmtSelect.setString(1, StateID);
				pstmtSelect.setString(2, SSN);
				pstmtSelect.setString(3, district);

				ResultSet rs = pstmtSelect.executeQuery();
				// Name fields are read at fixed positions from the start of the line, not relative
				// to the Sprof tag, and are not trimmed. A line shorter than 77 characters throws
				// and ends the run.
				if(!rs.next())
				{
					//The record is not in this district, so print the name fields from the line.
					String fname = line.substring(24, 39);
					String midname = line.substring(39, 54);
					String lname = line.substring(54,77);
					System.out.println(SSN+" :: "+StateID+": "+lname+" "+fname+" "+midname+" in district: "+district);
				}
			}

			fr.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//The methods below will simply take information from the record and return the value that is needed

	/**
	 * simply returns the StateID contained in the provided parameter
	 * @return the stateid that is being searched for
	 * @param line	the string representation of the record
	 */
	private String RetrieveStateId(String line)
	{
		// Takes the 10 characters after "Sprof", trimmed. Returns "" if the line is too short.
		String stateid = "";

		try
		{
			int begin = line.indexOf("Sprof");
			begin = begin + 5; //add the 5 for "Sprof" to the front of the first number
			int end = begin +10;
			stateid = makeString(line.substring(begin, end));
		}
		catch(Exception e)
		{
			System.out.println("Error trying to get the State ID: "+line);
			e.printStackTrace();
		}

		return stateid;
	}

	/**
	 * simply returns the SSN contained in the provided parameter
	 * @return the social security number that we are looking for
	 * @param line
	 */
	private String RetrieveSSNId(String line)
	{
		// Takes the 9 characters following the state id, trimmed. Returns "" if the line is too
		// short.
		String stateid = "";

		try
		{
			int begin = line.indexOf("Sprof");
			begin = begin + 15; //add the 5 for "Sprof" + 10 for each number in the StateID to the front of the first number
			int end = begin + 9; //since SSN has 9 digits, this will +9
			stateid = makeString(line.substring(begin, end));
		}
		catch(Exception e)
		{
			System.out.println("Error trying to get the SSN ID: "+line);
			e.printStackTrace();
		}

		return stateid;
	}

	/**
	 * This method finds the most recent district code.  It will check the entire line anywhere
	 * that there is a Juris tag and then keep track of the latest Juris date so that the
	 * correct district can be used
	 * @param line
	 * @return the district code of the most recent Juris entry, or an empty string
	 */
	private String RetrieveStateDistrict(String line)
	{
		// Picks the district of the Juris entry with the latest start date. A tag at index 0
		// returns an empty string, and a short segment or an unparseable date returns the district
		// found so far.
		String stateDist = "";

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date tempDate = new Date();
		Date holdDate = new Date();
		try
		{
			int begin = line.indexOf("Juris");
			int end = 0;

			String jdis = "";
			String jstart = "";
			String jend = "";

			String holdstart = "19000101";

			holdDate = sdf.parse(holdstart);

			if(begin<0)
			{
				return stateDist;
			}
			else
			{
				while(begin>0)
				{
					begin = begin + 5; //add the five for the length of the token "Juris"
					end = begin + 3;
					jdis = line.substring(begin, end);

					begin = end;
					end = begin + 8;

					jstart = line.substring(begin, end);

					begin = end;
					end = begin + 8;

					jend = line.substring(begin, end);

					//Now that we have the start and end dates for the Juris piece of information, we are ready to do compare them against the holding date.

					tempDate = sdf.parse(jstart);

					if(tempDate.after(holdDate))
					{
						holdDate = tempDate;
						stateDist = jdis;
					}

					begin = line.indexOf("Juris",begin+1);
				}
			}

		}
		catch(Exception e)
		{
			System.out.println("Error trying to get the State District: "+line);
			e.printStackTrace();
		}

		return stateDist;
	}

	private String makeString(String temp)
	{
		if(temp == null)
			temp = "";
		else
			temp = temp.trim();
		return temp;
	}

}
