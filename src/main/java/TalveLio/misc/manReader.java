/*
 * Looks up help text and code lists in sectioned text manuals that are loaded as classpath
 * resources under /text/. A section starts with a header line "[CODE]" or "[CODE, more text]" and
 * runs until the next header. The manual file is picked by state or country through the
 * constructors or setters. getString joins a section's lines, the getVector overloads return them
 * one per element, and getDescription finds one entry. When a section is missing from a state or
 * country manual, the default Manual.txt is searched. When a data link is present, getVector and
 * getDescription first ask miscCodeReader for codes stored in the database.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Reads <code>Manual.txt</code> and extracts the text associated with a particular code.  For
 * example, you might call this class and pass it a code like "RECNT_MI" and
 * this class would return the text listed under that code.
 */
public class manReader
{
	//Resource manager
	private ResourceManager rm = null;
  /**
   * Prefixed to every manual name to build the resource path; the leading slash makes
   * Class.getResourceAsStream resolve it from the classpath root.
   */
  public static String PACKAGE = "/text/";
	/** manual file that contains informtion */
	public static String ManualS="Manual.txt";
  public static String MANUAL_UK = "Manual_uk.txt";
  public static String MANUAL_TH = "Manual_th.txt";
	public static String MANUAL_LA = "laManual.txt";  //LOUISIANA manual
	public static String MANUAL_MS = "missManual.txt";  //MISSISIPPI manual

  public static String MANUAL_GA = "gaManual.txt";  //GEORGIA manual
  public static String MANUAL_FL = "flManual.txt";  //FLORIDA Manual

  public static String THE_MANUAL = manReader.ManualS;


	/**
	 * Every resource lookup reads this name; constructors and setters replace it, and it starts as
	 * the default manual.
	 */
	private String filename = manReader.ManualS;
  /**
   * When both _SA and _dlink are set, getVector and getDescription query location-specific codes
   * before reading any file.
   */
  private secAdd _SA = null;
  /**
   * With only the link set, getVector still queries codes, passing empty location values.
   */
  private PCLDataLink _dlink = null;
  /** Constructor takes nothing */
  public manReader()
  {
    // Keeps the default Manual.txt.
    rm = new ResourceManager();
  }

	 // Constructor: getting State information
	 // Assing the file depending on the State
	 public manReader(String state)
   {
     rm = new ResourceManager();
     // The checks are independent and only these four codes change the file, so any other state
     // keeps the default; state must not be null.
     if ( state.equals("LA") ) { filename = MANUAL_LA; }
		 if ( state.equals("MS") ) { filename = MANUAL_MS; }
     if ( state.equals("GA") ) { filename = MANUAL_GA; }
     if ( state.equals("FL") ) { filename = MANUAL_FL; }
		 return;
  }

  // Picks the manual from the state and country in the sponsor table
  public manReader(PCLDataLink dlink)
  {
    rm = new ResourceManager();
    this._dlink = dlink;
    try
    {
        // Only the first sponsor row with a non-blank state is used, and both columns are trimmed
        // in SQL before comparing.
        String sql = "select distinct btrim(spstate) as spstate,btrim(spcountry) as spcountry from sponsor where spstate is not null and btrim(spstate) != ''";
        ResultSet rs = dlink.executeQuery(sql);
        if(rs.first())
        {
           String state   = StringUtil.scrub(rs.getString("spstate"));
           // Only LA and MS are recognized from the sponsor state here.
           if ( state.equals("LA") ) { filename = MANUAL_LA; }
           if ( state.equals("MS") ) { filename = MANUAL_MS; }

           String country = StringUtil.scrub(rs.getString("spcountry"));
           // The country is checked after the state, so TH overrides a state manual chosen just
           // before.
           if ( country.equals("TH") ) { filename = MANUAL_TH; }
        }
        // If the query or a read throws, the stack trace is printed and the default manual stays
        // selected.
        rs.close();
    }
        catch(Exception e) { e.printStackTrace(); }
  }


   // Set the manual file depending on the State;
   public void setState(String state) {
	   		// An unrecognized state leaves the current file unchanged; it does not reset it to the
	   		// default.
	   		if ( state.equals("LA") ) { filename = MANUAL_LA; }
			if ( state.equals("MS") ) { filename = MANUAL_MS; }
      if ( state.equals("GA") ) { filename = MANUAL_GA; }
      if ( state.equals("FL") ) { filename = MANUAL_FL; }

	   }

   public String getState()
   {
	   // Reverses the state mapping; for the default or Thai manual the file name itself is
	   // returned, e.g. "Manual_th.txt".
	   if ( this.filename.equals( MANUAL_LA ) ) { return "LA"; }
	   if ( this.filename.equals( MANUAL_MS ) ) { return "MS"; }
     if ( this.filename.equals( MANUAL_GA ) ) { return "GA"; }
     if ( this.filename.equals( MANUAL_FL ) ) { return "FL"; }
	   return this.filename;
   }

	// Set the manual file depending on the country
  public void setCountry(String country) {
	   // Only TH changes the file; any other country leaves the current choice unchanged.
	   if (country.equals("TH")) {
		   this.filename = MANUAL_TH;
		   return;
	   }
  }

  // Passing SA as a parameter to the manReader class
  // Based on SA information the file is picked.
  public manReader(secAdd sa)
  {
    rm = new ResourceManager();
    _SA = sa;
    try
    {
      // A null state throws when compared, which is caught below and leaves the default manual in
      // place.
      String state = sa.getState();
      String country = sa.getCountry();

      if ( state.equals("LA") ) { filename = MANUAL_LA; }
	    if ( state.equals("MS") ) { filename = MANUAL_MS; }
      if ( state.equals("GA") ) { filename = MANUAL_GA; }
      if ( state.equals("FL") ) { filename = MANUAL_FL; }

      // Adding the Thai country here:
	  if ( country.equals("TH") ) { this.filename = MANUAL_TH; }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
		return;
  }


  // For states that use codefile
  public manReader(secAdd sa, PCLDataLink dlink)
  {
    rm = new ResourceManager();
    _SA = sa;
    // Keeping the link enables the database code lookups in getVector and getDescription.
    _dlink = dlink;  
    try
    {
      String state = sa.getState();
      String country = sa.getCountry();
      if ( state.equals("LA") ) { filename = MANUAL_LA; }
      if ( state.equals("MS") ) { filename = MANUAL_MS; }
      if ( state.equals("GA") ) { filename = MANUAL_GA; }
      if ( state.equals("FL") ) { filename = MANUAL_FL; }

      // Adding the Thai country here:
	  if ( country.equals("TH") ) { this.filename = MANUAL_TH; }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
		return;
  }

  /**  Function recieves a code (ex. RECNT_MI) and it returns all of the
   *   help text associated with that code.
   */
  public String getString (String code){
		// Scans the chosen manual for the section matching code and appends each non-blank body
		// line to one string. If the section is absent and a state or country manual was chosen,
		// it repeats the scan in Manual.txt.
		StringBuilder wholeListing = new StringBuilder();
	    String line="";
	    boolean InSection = false;

    try
    {
		InputStream path = this.rm.getClass().getResourceAsStream(PACKAGE+filename);
		BufferedReader br = new BufferedReader(new InputStreamReader(path));

    // Headers are normalized to "[CODE]" below, so the code is bracketed the same way to compare
    // with equals.
    code = "["+code+"]";
      while( (line= br.readLine()) !=null)
      {
        line = line.trim();
        if (line.startsWith("["))
        {
            // Cuts a header at its first comma, e.g. "[RECNT_MI, Recent moves]" becomes
            // "[RECNT_MI]".
            int trimspot = line.indexOf(",");
            if (trimspot != -1) {
                String temp = line.substring(0,trimspot);
                line = temp.trim() +"]";
            }

            // A matching header starts collection, and the next header after it stops the scan, so
            // only the first matching section is read.
            if (line.equals(code))
            {
                InSection = true;
            } else {
                if (InSection) {
                    break;
                }
            }
        }
        else
        {
          if(InSection && !line.equals("") )
          {
			   // Lines are appended with no separator, so two body lines "abc" and "def" come back
			   // as "abcdef".
			   wholeListing.append(line);
          }
        }

      } //while

		 // InSection still false means nothing was appended, so the default manual is tried from a
		 // clean state. The default manual itself is never rescanned.
		 if ( (!InSection) && (!this.filename.equals(this.ManualS))) {
        //check everything else
				  
				  path = this.rm.getClass().getResourceAsStream(PACKAGE+ManualS);
				  br = new BufferedReader(new InputStreamReader(path));
				  
       		 while((line= br.readLine()) !=null) {
          			line = line.trim();
         			if (line.startsWith("[")) {
                    int trimspot = line.indexOf(",");
                    if (trimspot != -1) {
                        String temp = line.substring(0,trimspot);
                        line = temp.trim() + "]";
                    }
				    if (line.equals(code)) {
                     InSection = true;
                    } else {
						if (InSection) {
						      break;
						    }
					}
         		}
         			else {
      					if (InSection && !line.equals("")) { wholeListing.append(line); }
        	 		
					}
       	  } //while line
       
		}
		br.close();
		path.close();
   }
   catch (Exception e)
   {
      e.printStackTrace();
   }

    // On any read failure the trace is printed and whatever text was gathered, possibly empty, is
    // returned.
    return wholeListing.toString();

  }

  /**  Retrieves a vector of strings from the manual.txt */
  public Vector getVector (String code){
       // Returns each non-blank body line of the section as one element. Database codes take
       // precedence over the manual files, and an empty vector means the code was found nowhere.
       Vector tempVector = new Vector(1,1);
       boolean InSection = false;

       // get the local values from the codefile first
		if (this._SA != null && this._dlink!=null) {
      try
      {
          miscCodeReader mcr = new miscCodeReader();
          Vector tempV = mcr.getCodeVector(this._SA.getCountry(),this._SA.getState(),this._SA.getDistrict(),this._SA.getSchool(),code,this._dlink);
          // A null result means no database codes, so the file search follows; any non-null
          // vector, even an empty one, is returned as is.
          if (tempV != null) return tempV;
      }
      catch (Exception e) {e.printStackTrace();}
		}
        else if (this._dlink!=null)  {
          try {
            miscCodeReader mcr = new miscCodeReader();
            // Without a location, empty strings are passed for country, state, district and
            // school.
            Vector tempV = mcr.getCodeVector("","","","",code,this._dlink);
            if (tempV != null) return tempV;
          }
          catch (Exception e) {e.printStackTrace();}
        }

       // fall back to the manual file
       try
    	{
			InputStream path = this.rm.getClass().getResourceAsStream(PACKAGE+filename);
			BufferedReader br = new BufferedReader(new InputStreamReader(path));
			String line;
	        // Bracketed to match the normalized header form, as in getString.
	        code = "["+code+"]";
	          while( (line= br.readLine()) !=null)
	          {
	                line = line.trim();
	                if (line.startsWith("["))
	                {
	                    int trimspot = line.indexOf(",");
	                    if (trimspot != -1) {
	                        String temp = line.substring(0,trimspot);
	                        line = temp.trim() +"]";
	                    }
	                    if (line.equals(code))
	                    {
	                        InSection = true;
	                    } else {
	                        if (InSection) {
	                            break;
	                        }
	                    }
	                }
	                else
	                {
	                  if(InSection && !line.equals("") )
	                  {
	                      // put vector into list.
	                      tempVector.addElement(line);
	                  }
	                }
	          }
	          
	       // Runs only when no matching header was found in the chosen manual, so no elements from
	       // it are mixed in.
	       if ( (!InSection) && (!this.filename.equals(this.ManualS))) {
	        	//check everything else
					  
					  path = this.rm.getClass().getResourceAsStream(PACKAGE+ManualS);
					  br = new BufferedReader(new InputStreamReader(path));
					  
           		  while((line= br.readLine()) !=null) {
            			line = line.trim();
           			if (line.startsWith("[")) {
	                     int trimspot = line.indexOf(",");
	                     if (trimspot != -1) {
	                         String temp = line.substring(0,trimspot);
	                         line = temp.trim() + "]";
	                     }
					    if (line.equals(code)) {
	                       InSection = true;
	                     } else {
								if (InSection) {
								      break;
								    }
						}
	           		}
	           		else {
						if(InSection && !line.equals("")) {
                				tempVector.addElement(line);
						}
	        	 		
						}
           }
		  }
			br.close();
			path.close();
    	}
    	catch (Exception e)
   {
      e.printStackTrace();
   }

    return tempVector;

  }
  //return pamsdata
  public com.belbetec.PamsDataTypes.Types.PamsData getPamsData (String code) {
    // Converts the section lines into value and descr columns through v2pd.
    com.belbetec.PamsDataTypes.Types.PamsData pd = v2pd(getVector(code));
    return pd;
  }
  //return hashmap
  public HashMap getHashMap (String code) {
    // Maps each value to its description. A repeated value overwrites the earlier entry, so the
    // last one wins; an empty section gives an empty map.
    HashMap result = new HashMap();
    com.belbetec.PamsDataTypes.Types.PamsData pd = getPamsData(code);
    try {
      // first() checks that there is at least one row, and beforeFirst() rewinds so the loop's
      // next() also visits that row.
      if (pd.first()) {
        pd.beforeFirst();
        while (pd.next()) {
            String value = StringUtil.scrub(pd.getString("value"));
            String desc = StringUtil.scrub(pd.getString("descr"));
            result.put(value,desc);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }



  /**  Retrieves a vector of strings from a file on the disk */
  public Vector getVector (String code,String path_and_file){
       // Reads a file from the disk path given, with no database lookup and no fallback to the
       // default manual.
       Vector tempVector = new Vector(1,1);
       boolean InSection = false;
       try
    	{
			BufferedReader br = new BufferedReader(new FileReader(path_and_file));
			String line;
	        code = "["+code+"]";
	          while( (line= br.readLine()) !=null)
	          {
	                line = line.trim();
	                if (line.startsWith("["))
	                {
	                    int trimspot = line.indexOf(",");
	                    if (trimspot != -1) {
	                        String temp = line.substring(0,trimspot);
	                        line = temp.trim() +"]";
	                    }
	                    if (line.equals(code))
	                    {
	                        InSection = true;
	                    } else {
	                        if (InSection) {
	                            break;
	                        }
	                    }
	                }
	                else
	                {
	                  if(InSection && !line.equals("") )
	                  {
	                      // put vector into list.
	                      tempVector.addElement(line);
	                  }
	                }
	          }
			br.close();
    	}
    	catch (Exception e)
   {
      e.printStackTrace();
   }

    return tempVector;

  }

  /**  Retrieves a vector of strings; has an inputstream as the 2nd parameter
  */
  public Vector getVector (String code,InputStream inStream) {
       // Reads from a stream supplied by the caller, with no database lookup or fallback. Closing
       // the BufferedReader also closes that stream.
       Vector tempVector = new Vector(1,1);
       boolean InSection = false;
       try
    	 {
        			 BufferedReader br = new BufferedReader(new InputStreamReader(inStream));
        			 String line;
                code = "["+code+"]";
      	          while( (line= br.readLine()) !=null)
      	          {
      	                line = line.trim();
      	                if (line.startsWith("["))
      	                {
      	                    int trimspot = line.indexOf(",");
      	                    if (trimspot != -1) {
      	                        String temp = line.substring(0,trimspot);
      	                        line = temp.trim() +"]";
      	                    }
      	                    if (line.equals(code))
      	                    {
      	                        InSection = true;
      	                    } else {
      	                        if (InSection) {
      	                            break;
      	                        }
      	                    }
      	                }
      	                else
      	                {
      	                  if(InSection && !line.equals("") )
      	                  {
      	                      // put vector into list.
      	                      tempVector.addElement(line);
      	                  }
      	                }
      	           }
			br.close();
    	}
      catch (IOException ioe) {ioe.printStackTrace();}
    	catch (Exception e) { e.printStackTrace(); }

    return tempVector;

  }

  /**  Retrieves a particular Vector and from that it returns only the string that
   *   matches particular text.  For example,
   *   you might pass it the string "ENG" and it would return "English".
   */
  public String getDescription(String code, String item)
  {
		// In the database path each entry is "CODE description". The first token is compared with
		// item, and on a match the rest is returned trimmed; for example, item "ENG" and entry
		// "ENG English" give "English".
		if (_SA != null && _dlink!=null) {
      try
      {
          miscCodeReader mcr = new miscCodeReader();
          Vector tempV = mcr.getCodeVector(this._SA.getCountry(),this._SA.getState(),this._SA.getDistrict(),this._SA.getSchool(),code,this._dlink);
          if (tempV != null) {
            String descr = "";
            String tempStr;
            for (int i=0;i<tempV.size();i++) {
              tempStr = (String) tempV.elementAt(i);
                if (tempStr.length() > 0) {
                  int pos = tempStr.indexOf(" ");
                  if (pos >= 0) {
                    String tempCode = tempStr.substring(0,pos);
                    item = StringUtil.scrub(item);
                    tempCode = StringUtil.scrub(tempCode);
                    // Matches are not cut short, so a later matching entry replaces an earlier
                    // one.
                    if ( item.equals(tempCode) ) {
                      descr = tempStr.substring(pos,tempStr.length());
                      descr = StringUtil.scrub(descr);
                    }
                  } else {
                    // An entry without a space becomes the result whatever item is, and it can be
                    // overwritten by later entries.
                    descr = tempStr;
                  }
                }
            }
            // Once the database returns a vector, its answer is final, even "" when nothing
            // matched; the files are not read.
            return descr;
          }
      }
      catch (Exception e) {e.printStackTrace();}
		}
		
		String tempStr = "";
		
    boolean InSection = false;
		// A null or blank item returns "" before any file is opened.
		item = item != null ? item.trim() : "";
		if (item.equals("")) return item;  //empty String
		int itemLength = item.length();

    try
    {
		InputStream path = this.rm.getClass().getResourceAsStream(PACKAGE+filename);
		BufferedReader br = new BufferedReader(new InputStreamReader(path));
		String line;
    code = "["+code+"]";
      while( (line= br.readLine()) !=null)
      {
        line = line.trim();
        if (line.startsWith("["))
        {
          int trimspot = line.indexOf(",");
          if (trimspot != -1) {
            String temp = line.substring(0,trimspot);
            line = temp.trim() +"]";
          }
          if (line.equals(code))
            InSection = true;
          else
            if (InSection)
              break;
        }
        else if(InSection && !line.equals("") )
        {
          // Compares only the first itemLength characters, so item "ENG" matches the line "ENG
          // English" and also any line starting with "ENG". The first such line in the section
          // wins and is returned whole, code included.
          String tempLine = line.length() < itemLength ? line : line.substring(0,itemLength);
          if (tempLine.equals(item))
          {
				tempStr = line;
				break;
          }
        }
      }
     
       // Same prefix search, but in the default manual, used when the chosen manual lacks the
       // section.
       if ( (!InSection) && (!this.filename.equals(this.ManualS))) {
        	//check everything else
					  
					  path = this.rm.getClass().getResourceAsStream(PACKAGE+ManualS);
					  br = new BufferedReader(new InputStreamReader(path));
					  
           		  while((line= br.readLine()) !=null) {
            			line = line.trim();
           			if (line.startsWith("[")) {
	                     int trimspot = line.indexOf(",");
	                     if (trimspot != -1) {
	                         String temp = line.substring(0,trimspot);
	                         line = temp.trim() + "]";
	                     }
					    if (line.equals(code)) {
	                       InSection = true;
	                     } else {
								if (InSection) {
								      break;
								    }
						}
	           		}
	           		else {
						if(InSection && !line.equals("")) {
           				  String tempLine = line.length() < itemLength ? line : line.substring(0,itemLength);
					        if (tempLine.equals(item))
               		   {
						   		 tempStr = line;
					          break;	
               		   }
					  }
	        	 		
						}
           }
		  }
			br.close();
    	}
    	catch (Exception e)
   {
      e.printStackTrace();
   }

    // Returns the whole matched line, or "" when no line matched or reading failed.
    return tempStr;
   }

   /**  Retrieves the text from a help text file where the path
    *   is relative to the classes directory.  You may have to put the navbar.inc
    *   in the classes directory to get the extra header and footer information.
    */
   public String getFileText(String FileName)
   {
     String formattedText = "";
     try
     {
       // Each line of the file gets "<br>" appended unless it holds list or rule markup. For
       // example, "Intro" becomes "Intro<br>" while "<li>Item" is kept as is; "ol>" and "ul>"
       // catch both opening and closing tags.
       InputStream in = this.rm.getClass().getResourceAsStream(PACKAGE+FileName); 
       BufferedReader br = new BufferedReader(new InputStreamReader(in));
       String line;
       for (line = br.readLine(); line != null; line=br.readLine() ) {
          if ( (line.indexOf("<li>")<0) && (line.indexOf("ol>")<0) &&
               (line.indexOf("ul>")<0) && (line.indexOf("<hr>")<0) )
             formattedText +=(line+"<br>\n");
          else
             formattedText +=(line+"\n");
       }
       br.close();
       in.close();
     }
       catch (Exception e) {e.printStackTrace();}

     return formattedText;
   }
   
   /**
    * Splits each line at its first space into value and descr columns, the names getHashMap reads.
    * For example, "ENG English" gives ("ENG", "English"). A line without a space gives the same
    * text in both columns, because indexOf returns -1 and substring starts at 0. Rows whose value
    * is ">" are dropped.
    */
   private static com.belbetec.PamsDataTypes.Types.PamsData v2pd(Vector v) {
        com.belbetec.PamsDataTypes.Types.PamsData pd = new com.belbetec.PamsDataTypes.Types.PamsData();  //initialize data
        Vector header = new Vector();
        header.add("value");
        header.add("descr");
        Vector vm = new Vector(); 
        
        for (int j=0;j<v.size();j++) {
            Vector line = new Vector();
            String temp = (v.get(j).toString()==null)?"":v.get(j).toString().trim();
	    String value = "";
	    String descr = "";
	    value = temp.indexOf(" ") < 0 ? temp : temp.substring(0,temp.indexOf(" "));
	    descr = temp.substring(temp.indexOf(" ")+1,temp.length());
            if ( !value.equals(">") ) {
                line.add(value); 
                line.add(descr); 
                vm.add( line );
            }
        }       
        pd.set_HEADER(header);
        pd.set_ROWS(vm);
        return pd;
    }  
}  //class
