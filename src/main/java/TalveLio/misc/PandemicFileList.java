/*
 * Lists the health absence PDF reports in /jsuper/reports, either for one district or, when the
 * district is "900", for all districts, and builds a table with STATUS, DISTNUM, DISTNAME and
 * FILENAME columns. The constructor loads the district list that supplies the names.
 * getDistrictFileList then filters the directory, has the filter record a status for each accepted
 * file depending on whether it was modified today, and pairs those statuses with the returned
 * names by position.
 */
package TalveLio.misc;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public class PandemicFileList {

    private String district = "";
    /**
     * Entries from the "districts" list, each read as a three-character district number followed
     * by the district name.
     */
    private Vector distList = new Vector(1, 1);
    /**
     * Status strings that the filter appends, one for each accepted file, in the order the filter
     * accepts them.
     */
    private Vector dateModified = new Vector(1,1);
    

    public PandemicFileList(String district) {
    	this.district = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(district);
    	manReader manualLoader = new manReader();
    	distList = manualLoader.getVector("districts");
    }

    public com.belbetec.PamsDataTypes.Types.PamsData getDistrictFileList() {
        com.belbetec.PamsDataTypes.Types.PamsData pd = null;

	// A File object to represent the reports directory
	File dir = new File("/jsuper/reports");

	// Accepts the health absence reports and records whether each was written today
	FilenameFilter filter = new FilenameFilter() {
	    public boolean accept(File dir, String name) {
		
		// Get today's date and create a date period to check and see if the file was written today
		GregorianCalendar tomorrow = new GregorianCalendar();
		// Today's window runs from 00:00:01 today up to, but not including, 00:00:01 tomorrow. A
		// file modified inside it gets GREEN and any other file gets PUMPKIN.
		tomorrow.add(GregorianCalendar.DAY_OF_MONTH, 1);
		tomorrow.set(GregorianCalendar.HOUR_OF_DAY, 0);
		tomorrow.set(GregorianCalendar.MINUTE, 0);
		tomorrow.set(GregorianCalendar.SECOND, 1);

		GregorianCalendar today = new GregorianCalendar();
		today.set(GregorianCalendar.HOUR_OF_DAY, 0);
		today.set(GregorianCalendar.MINUTE, 0);
		today.set(GregorianCalendar.SECOND, 1);
		
		File file = new File("/jsuper/reports/"+name);

		// District "900" accepts every file ending in HealthAbs.pdf. Any other district accepts
		// only its own file, for example "123HealthAbs.pdf" for district "123".
		if (district.equals("900")) {
		    
		    if (name.endsWith("HealthAbs.pdf")) {
			Date lastModified = new Date(file.lastModified());
			
			if ((lastModified.after(today.getTime()) || lastModified.equals(today.getTime())) && lastModified.before(tomorrow.getTime())) {
			    dateModified.addElement("GREEN");
			} else {
			    dateModified.addElement("PUMPKIN");
			}
		    }

		    return (name.endsWith("HealthAbs.pdf"));
		} else {
		    if (name.equals(district+"HealthAbs.pdf")) {
			
			Date lastModified = new Date(file.lastModified());
			
			if ((lastModified.after(today.getTime()) || lastModified.equals(today.getTime())) && lastModified.before(tomorrow.getTime())) {
			    dateModified.addElement("GREEN");
			} else {
			    dateModified.addElement("PUMPKIN");
			}
		    }
		    
		    return (name.equals(district+"HealthAbs.pdf"));
		}
	    }
	};

	// This is our array that will get the finished list
	String[] children = dir.list(filter);
        
        // File.list returns null when the directory cannot be listed, and in that case the method
        // returns null instead of a table.
        if (children != null) {

	     String distNum = "";
	     String distName = "";

	    // Fill in the Header and Data vectors
	    Vector headers = new Vector(1,1);
	    headers.addElement("STATUS");
	    headers.addElement("DISTNUM");
	    headers.addElement("DISTNAME");
	    headers.addElement("FILENAME");
	    
	    Vector data = new Vector(1,1);

	    Vector rowV = new Vector(1,1);
	   
            //Put each file into the data rows
            for (int i = 0; i < children.length; i++) {

		try {
		    // Takes the first three characters after the extension is removed, so
		    // "123HealthAbs.pdf" gives distNum "123", and the FILENAME column gets "123HealthAbs".
		    distNum = children[i].replaceAll(".pdf", "").substring(0,3);
		    distName = "";
		    for(int j=0; j<distList.size(); j++){
			// The first district entry that starts with the number supplies the name: "123North"
			// gives "North". If no entry matches, the name stays empty.
			if (((String)distList.elementAt(j)).startsWith(distNum)) {
			    distName = ((String)distList.elementAt(j)).substring(3);
			    break;
			}
		    }

		    rowV = new Vector(1,1);
		
		    // Status i is paired with file i, which lines up only while the listing returns
		    // accepted names in the same order the filter saw them.
		    rowV.addElement((String)dateModified.elementAt(i));
		    rowV.addElement(distNum);
		    rowV.addElement(distName);
		    rowV.addElement(children[i].replaceAll(".pdf", ""));
		    data.addElement(rowV);


		} catch (Exception e) {
		    // A file whose row fails is reported and skipped, so the table can have fewer rows
		    // than there are matching files.
		    e.printStackTrace();
		}
                
            }

            pd = new com.belbetec.PamsDataTypes.Types.PamsData(headers, data);
        }

        return pd;
    }
}
