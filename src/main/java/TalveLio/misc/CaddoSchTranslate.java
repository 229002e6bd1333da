/*
 * Builds lookup tables that translate school numbers between state and local numbering and map
 * either number to a school name, using rows read from the sponsor table. LoadData builds the
 * query from the Year, District and School parameters, then fills all four maps and the SchoolData
 * rows in one pass. The constructor and the same-named method both reload before anything is read.
 * The Translate and Get methods only read the loaded maps. Clean empties and drops them, so it
 * must come last.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

import com.belbetec.PamsDataTypes.Types.PamsData;

/** 
 * CaddoSchTranslate()
 * 
 * Purpose: This class creates the hashmap translation tables used to translate 
 * school numbers between the state numbering system, the local numbering 
 * system, and to convert the short school name to the long name as 
 * indicated in the local school or the state sponsor table. 
 * 
 * The class needs data in the 'sponsor' table to successfully run. 
 * 
 * Inputs:
 *  Connection - A connection object that allows for the access of the 
 *     'sponsor' table of the PAMS database. 
 *  HashMap - Contains optional parameters and commands for the selection 
 *     and filtering of data on the tables. Currently the options that 
 *     can be indicated are: Year, District, School, or School List, in 
 *     string format   
 *  
 * Outputs (returned as PamsData): 
 *  After the hashmaps have been created and loaded they can be 
 *  exported as a PamsData object for use with other PAMS software
 *  The following objects are available: 
 *     PamsData containing: A resultset of the schools that match 
 *        the input parameters in HashMap. 
 *     School Number Map - A hashmap containing mappings between state 
 *        school numbers and a "translation" string that can be 
 *        selected between the state number or the local School number. 
 *     State To Local - Contains mappings between state and local school 
 *        numbers. 
 *     State School Map - Mappings between state numbers and the school 
 *        proper names. 
 *     Local School Map - Mappings between local school numbers and the
 *        school proper name. 
 */

public class CaddoSchTranslate 
{
	//define the other version data for PAMS
	private String Version = "10.22.2010 XYZ"; 
	//define the data storage mechanisms
	//hashmap store for resultset of the 'sponsor' table
	private HashMap SchoolNumMap = new HashMap(); 
	/**
	 * Holds both directions in one map: state number to local number, and local number back to
	 * state number.
	 */
	private HashMap StateToLocal = new HashMap(); 
	private HashMap StateSchoolNameMap = new HashMap(); 
	private HashMap LocalSchoolNameMap = new HashMap(); 
	/**
	 * Stays null until a query returns at least one row.
	 */
	private PamsData SchoolData; 
	//define the debug modes
	private boolean debug = false; 
	
	/**
	 * CaddoSchTranslate()
	 * 
	 * Initializes the class for use. 
	 */
	public CaddoSchTranslate(Connection con, HashMap params)
	{
		// Only the presence of the key matters, so a debug entry with any value, even false, turns
		// on the console printouts.
		if(params.containsKey("debug")) debug = true; 
		
		//launch the load process
		LoadData(con, params); 
	}
	
	/**
	 * This is an ordinary method that shares the class name, not a constructor. It reloads with
	 * the given params and then returns one object as the single row, picked by the first key
	 * found in the order SchoolMap, StateToLocal, LocalSchoolMap, StateSchoolMap, SchoolData.
	 */
	public PamsData CaddoSchTranslate(Connection con, HashMap params)
	{
		if(params.containsKey("debug")) debug = true; 
		
		//load the data
		LoadData(con, params); 
		//define the objects
		PamsData result = new PamsData(); 
		Vector header = new Vector();
		//get the object requested by the parameters
		if(params.containsKey("SchoolMap"))
		{
			header.addElement("SchoolMap"); 
			result.get_ROWS().addElement(SchoolNumMap); 
		}
		else if(params.containsKey("StateToLocal"))
		{
			header.addElement("StateToLocal"); 
			result.get_ROWS().addElement(StateToLocal); 
		}
		else if(params.containsKey("LocalSchoolMap"))
		{
			header.addElement("LocalSchoolMap"); 
			result.get_ROWS().addElement(LocalSchoolNameMap); 
		}
		else if(params.containsKey("StateSchoolMap"))
		{
			header.addElement("StateSchoolMap"); 
			result.get_ROWS().addElement(StateSchoolNameMap); 
		}
		else if(params.containsKey("SchoolData"))
		{
			header.addElement("SchoolData"); 
			result.get_ROWS().addElement(SchoolData); 
		}
		else
		{
			// With none of the selector keys present, the result falls back to the same SchoolData
			// output as an explicit SchoolData request.
			header.addElement("SchoolData"); 
			result.get_ROWS().addElement(SchoolData); 
		}
		//set the header of the PamsData object
		result.set_HEADER(header); 
		
		return result; 
	}
	
	/**
	 * LoadData()
	 * 
	 * Selects the data from the database to fill
	 * the internal data structures.
	 */
	private  void LoadData(Connection con, HashMap params)
	{
		// Every failure below, apart from the query call itself, lands in the outer catch. It is
		// printed and swallowed, so the fields keep whatever they held before the call.
		try
		{
			//create the data link
			PCLDataLink dlink = new PCLDataLink(con);
			String Year = ""; 
			String District = ""; 
			String School = ""; 
			String SchoolList = ""; 
			boolean Select = false; 
			//check the parameters and set the appropriate switches
			if(params.containsKey("Year")) Year = StringUtil.scrub(params.get("Year").toString().trim()); 
			if(params.containsKey("District")) District = StringUtil.scrub(params.get("District").toString().trim()); 
			if(params.containsKey("School"))
			{
				School = StringUtil.scrub(params.get("School").toString().trim());
				// The raw School value is kept twice. It is used as-is for a single-school match
				// and, with quotes doubled, as a CSV list for the in clause.
				SchoolList = StringUtil.formatCSV(StringUtil.scrub(params.get("School").toString().trim()).replace("'", "''"));
			}
			//write the selection as a group of if statements
			String query = "Select distinct spschool, spname from sponsor "; 
			//include year if needed
			if(!Year.equals("")) 
			{
				// Select records whether where has been written yet, so later filters join with
				// and. With Year and District both set the clause reads where spyear = '...' and
				// spdistrict = '...'.
				if(!Select) { Select = true; query += "where "; }
				query += "spyear = '" + Year.replace("'", "''") + "' ";
			}
			//include district if needed
			if(!District.equals("")) 
			{
				if(!Select) { Select = true; query += "where "; } else query += "and ";
				query += "spdistrict = '" + District.replace("'", "''") + "' ";
			}
			//include single school if needed
			if((!School.equals("")) && (!School.equals("700")) && (School.length() < 4))
			{ 
				if(!Select) { Select = true; query += "where "; } else query += "and ";
				query += "spschool = '" + School.replace("'", "''") + "' ";
			}
			else if((!School.equals("")) && (!School.equals("700")) && (School.length() > 4))
			{
				if(!Select) { Select = true; query += "where "; } else query += "and ";
				query += "spschool in (" + SchoolList + ") ";
			}
			//all case included as a place holder
			else if(!School.equals("") && School.equals("700") && (School.length() < 4)){}
			else if(School.equals("")){}
			//end the query with clause and order by
			query += "order by spschool, spname"; 
			
			//execute the query 
			ResultSet rs = null; 
			try
			{
				//add in debugging info
				if(debug) System.out.println("School Translate query: \n" + query); 
				// If this throws, rs stays null and the null branch further down prints the
				// warning.
				rs = dlink.executeQuery(query, false);  
			}
			catch(Exception Ex)
			{
				System.out.println("Error: Problem in the LoadData() function trying to execute the query: " + Ex.getMessage()); 
				Ex.printStackTrace(); 
			}
			
			//process the resultset. 
			//first check for the presence of a resultset
			if(rs != null && rs.first())
			{
				//define the hashmaps and the data objects
				SchoolNumMap = new HashMap(); 
				StateToLocal = new HashMap(); 
				StateSchoolNameMap = new HashMap(); 
				LocalSchoolNameMap = new HashMap(); 
				SchoolData = new PamsData(); 
				Vector data = new Vector(); 
				Vector row = new Vector(); 
				Vector headers = new Vector(); 
				//set the headers in the PamsData object
				headers.addElement("StateNum"); 
				headers.addElement("LocalNum"); 
				headers.addElement("Name"); 
				//process the temporary strings
				do
				{
					//clear the row
					row = new Vector(); 
					//define the strings needed to process the data
					String StateNum = StringUtil.scrub(rs.getString("spschool")); 
					// For Year 1011 the spname column carries the local number and the name in one
					// string. In every other year it is only the name.
					String Temp = StringUtil.scrub(rs.getString("spname")); 
					String PartA = ""; 
					String PartB = ""; 
					int Stop = 0; 
					//parse the strings if needed
					if(Year.equals("1011")) 
					{
						//get the position of the first space in the string
						Stop = Temp.indexOf(" "); 
					
						//split the string temp into its two parts, the local number and the name
						PartA = StringUtil.scrub(Temp.substring(0,Stop)); 
						// Given 123 Alpha School, Stop is 3, PartA becomes 123 and PartB is the
						// scrubbed remainder. A name with no space gives Stop -1, so substring
						// throws and the outer catch ends the load with the maps only partly
						// filled.
						PartB = StringUtil.scrub(Temp.substring(Stop)); 
					}
					else 
					{
						// Outside Year 1011 there is no separate local number, so the state number
						// doubles as the local one.
						PartA = StateNum; 
						PartB = StringUtil.scrub(Temp); 
					}
					
					//debug printouts added
					if(debug) System.out.println("State: " + StateNum + "  Local: " + PartA + "  Name: " + PartB); 
					//put the parts into the maps
					if(Year.equals("1011")) SchoolNumMap.put(StateNum, StateNum + "/" + PartA); 
					else SchoolNumMap.put(StateNum, StateNum); 
					// With state 1234 and local 56, both 1234 -> 56 and 56 -> 1234 are stored. If
					// a local number equals some other school's state number, whichever row comes
					// later overwrites the earlier entry.
					StateToLocal.put(StateNum, PartA); 
					StateToLocal.put(PartA, StateNum); 
					StateSchoolNameMap.put(StateNum, PartB); 
					// The composite key 1234/56 matches the value SchoolNumMap produces for Year
					// 1011, so a translated number can be looked up directly for a name.
					StateSchoolNameMap.put(StateNum + "/" + PartA, PartB); 
					LocalSchoolNameMap.put(PartA, PartB); 
					// Outside Year 1011 PartA equals StateNum, so this key takes a doubled form
					// such as 1234/1234.
					LocalSchoolNameMap.put(StateNum + "/" + PartA, PartB); 
					
					//put the parts into the PamsData object
					row.addElement(StateNum); 
					row.addElement(PartA); 
					row.addElement(PartB); 
					//push the row to the data object
					data.addElement(row); 
				}
				while(rs.next()); 
				//set the header and data of the PamsData object
				SchoolData.set_HEADER(headers); 
				SchoolData.set_ROWS(data); 
			}
			//check for an empty first value
			else if(rs == null) System.out.println("Warning: The resultset in LoadData() is null!"); 
			else if(!rs.first()) System.out.println("Warning: The resultset in LoadData() doesn't have a first element!"); 
			else System.out.println("Warning: The resultset in LoadData() has an unknown problem!"); 
		}
		catch(Exception e)
		{
			System.out.println("Error: Problem in the LoadData() function: " + e.getMessage()); 
			e.printStackTrace(); 
		}
	}
	
	/**
	 * TranslateSchFromSchoolNumMap()
	 * 
	 * Translates the value entered to the same value in
	 * the SchoolNumber Map. 
	 */
	public String TranslateSchFromSchoolNumMap(String Key)
	{
		// Each Translate or Get lookup prints a warning and returns the key unchanged on a miss. A
		// caller cannot tell a missing key from one that maps to itself.
		String Temp = ""; 
		
		//check that there is a value to translate
		if(SchoolNumMap.containsKey(Key))
		{
			Temp = StringUtil.scrub(SchoolNumMap.get(Key).toString()); 
		}
		else
		{
			System.out.println("Warning: The SchoolNumMap does not contain the Key: " + Key); 
			return Key; 
		}
		return Temp; 
	}
	
	/**
	 * TranslateStateToLocal()
	 * 
	 * Takes in a value and translates it to the opposite
	 * value in the StateToLocal hash map. 
	 */
	public String TranslateStateToLocal(String Key)
	{
		String Temp = ""; 
		
		//make sure there is a value to translate
		if(StateToLocal.containsKey(Key))
		{
			// Because StateToLocal holds both directions, the same call turns a state number into
			// a local one and a local number into a state one.
			Temp = StringUtil.scrub(StateToLocal.get(Key).toString()); 
		}
		else
		{
			System.out.println("Warning: The StateToLocal HashMap does not contain the Key: " + Key); 
			return Key; 
		}
		return Temp; 
	}
	
	/**
	 * GetSchoolNameFromLocalNum()
	 * 
	 * Takes in the local school number and returns the 
	 * full name of the school. 
	 */
	public String GetSchoolNameFromLocalNum(String Key)
	{
		String Temp = "";
		
		//make sure there is a value to translate
		if(LocalSchoolNameMap.containsKey(Key))
		{
			Temp = StringUtil.scrub(LocalSchoolNameMap.get(Key).toString()); 
		}
		else
		{
			System.out.println("Warning: The LocalSchoolNameMap does not contain the Key: " + Key); 
			return Key;
		}
		return Temp; 
	}
	
	/**
	 * getSchoolNameFromStateNum()
	 * 
	 * Takes in a state number and returns the real 
	 * name of a school.  
	 */
	public String getSchoolNameFromStateNum(String Key)
	{
		String Temp = ""; 
		
		//make sure there is a value to translate
		if(StateSchoolNameMap.containsKey(Key))
		{
			Temp = StringUtil.scrub(StateSchoolNameMap.get(Key).toString()); 
		}
		else
		{
			System.out.println("Warning: The StateSchoolNameMap does not contain the Key: " + Key); 
			return Key; 
		}
		return Temp; 
	}
	
	/**
	 * GetSchoolNumMap()
	 * 
	 * Returns the School Number Map
	 */
	public HashMap GetSchoolNumMap()
	{
		return SchoolNumMap; 
	}
	
	/**
	 * GetStateToLocal()
	 * 
	 * Returns the StateToLocal map.
	 */
	public HashMap GetStateToLocal()
	{
		return StateToLocal; 
	}
	
	/**
	 * GetLocalSchoolMap()
	 * 
	 * Returns the LocalSchoolNameMap HashMap
	 */
	public HashMap GetLocalSchoolMap()
	{
		return LocalSchoolNameMap; 
	}
	
	/**
	 * GetStateSchoolMap()
	 * 
	 * Returns the StateSchoolNameMap HashMap
	 */
	public HashMap GetStateSchoolMap()
	{
		return StateSchoolNameMap; 
	}
	
	/**
	 * GetSchoolData()
	 * 
	 * Returns the SchoolData PamsData Object
	 */
	public PamsData GetSchoolData()
	{
		return SchoolData; 
	}
	
	/** 
	 * Clean()
	 * 
	 * Function to clean up an instance of this class
	 * that is no longer needed. 
	 */
	public void Clean()
	{
		// After this the fields are null, so the getters return null and every Translate or Get
		// lookup throws NullPointerException.
		SchoolNumMap.clear(); 
		StateToLocal.clear(); 
		StateSchoolNameMap.clear(); 
		LocalSchoolNameMap.clear(); 
		SchoolNumMap = null; 
		StateToLocal = null; 
		StateSchoolNameMap = null; 
		LocalSchoolNameMap = null; 
		SchoolData = null; 
	}
}
