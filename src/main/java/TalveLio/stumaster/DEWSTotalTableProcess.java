/*
 * Turns the rows of a caller-supplied SQL query into a per-district summary table with 21 fixed
 * columns. The constructor runs three steps in order. executeQuery copies the query output into a
 * PamsData and closes the shared Connection. getDistricts then fills the code-to-name map.
 * processData rewrites that same PamsData with the new header and rows, so it must run after the
 * map is filled, and nothing after executeQuery may use con.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class DEWSTotalTableProcess {
	
    String address = ""; //holds the address
    String db =""; //holds the name of the datasource
    
    String sql = "";
    PamsData result = null;

    Connection con = null;
    ResultSet rs = null;
    
    /**
     * Maps a three-character district code to its display name; filled by loadDistricts and read
     * by processData.
     */
    private HashMap districts = new HashMap();

	PCLDataLink dlink = null;
	
    
    /**
     * params must hold an "sql" entry, otherwise toString on the missing value throws; the local
     * rs is the copied query output, not the ResultSet field.
     */
    public DEWSTotalTableProcess(Connection con,HashMap params){
    	this.con = con;
    	dlink = new PCLDataLink(this.con);
    	sql = params.get("sql").toString();
    	PamsData rs = executeQuery();
    	getDistricts();
    	result = processData(rs);
    	
    }
    
    public PamsData getResult(){
    	System.out.println("returning result");
    	return result;
    }
    
    /**
     * Executes the query and copies its header and rows, then closes the connection
     * @return PamsData the query data
     */
    private PamsData executeQuery() {
    	System.out.println("Executing data");
    	
    	PamsData pd = new PamsData();
    	
 
        
        ResultSet rs = null;

        try {
        
        	
            rs = dlink.executeQuery(sql,false);
            //first we must set up the header
            if (rs.last()) {

            	Vector headerV = new Vector(1,1);
            	for (int a = 1; a <= rs.getMetaData().getColumnCount(); a++){
            		//MetaDataName
            		System.out.println(a);
            		headerV.addElement(rs.getMetaData().getColumnName(a));
            	}
            	pd.set_HEADER(headerV);
            	rs.beforeFirst();

                int numCol = rs.getMetaData().getColumnCount();
                System.out.println("total col:"+numCol);
                while (rs.next()){
                	Vector v = new Vector();
                	for (int i=0; i<numCol; i++){
                		v.add( rs.getString(i+1));
                	}
                	pd.addRow(v);
                }
            }

        } catch (Exception e) {
            // Failures are only printed, so the caller gets whatever rows were copied before them.
            e.printStackTrace();
        }
        finally {
        	try{
        		if (rs != null){
        			rs.close();
        		}
        		// The caller's Connection is closed here even after a failure, so it cannot be
        		// reused afterwards.
        		con.close();
        		rs = null;
        		con = null;
        	}
        	catch(Exception e){
        		
        	}
        }

        return pd;
    }
    
    /**
     * Collapses the raw rows into one output row per run of consecutive rows sharing a sudistrict
     * value, so each district appears once only if the input is grouped by district. Within a run,
     * only rows whose trimmed suschool is "700" contribute: suparameter picks the column and
     * suvalue gives its text. A later row with the same parameter overwrites an earlier one.
     */
    private PamsData processData(PamsData result){
    	System.out.println("processing Data");
		Vector headerV = new Vector(1,1);
    	headerV.addElement("LEA");
    	headerV.addElement("District");
    	headerV.addElement("Disc");
    	headerV.addElement("%");
    	headerV.addElement("Attn");
    	headerV.addElement("%");
    	headerV.addElement("GPA");
    	headerV.addElement("%");
    	headerV.addElement("Di & At");
    	headerV.addElement("%");
    	headerV.addElement("Di & GPA");
    	headerV.addElement("%");
    	headerV.addElement("At & GPA");
    	headerV.addElement("%");
    	headerV.addElement("Di, At & GPA");
    	headerV.addElement("%");
    	headerV.addElement("Total");
    	headerV.addElement("%");
    	headerV.addElement("Enroll");
    	headerV.addElement("Age");
    	headerV.addElement("Last Run Date");
    	Vector dataV = new Vector(1,1);
    
    	int count =0;
    	String oldlea = "";
    	// Accumulators for the current district; a parameter the district never reports stays "",
    	// while a reported null or blank value becomes "0".
    	String disc = "";
    	String discper = "";
    	String att = "";
    	String attper = "";
    	String gpa = "";
    	String gpaper = "";
    	String diatt = "";
    	String diattper = "";
    	String digpa = "";
    	String digpaper = "";
    	String attgpa = "";
    	String attgpaper = "";
    	String diattgpa = "";
    	String diattgpaper = "";
    
    	String dewstotal = "";
    	String dewstotalper = "";
    	String enroll = "";
    	String age = "";
    	String editdate = "";
    	String name = "";
    
    	String lea ="";
    	try{
        while (result.next()){
        	try{
        		lea = result.getString("sudistrict");
        		
        	}
        	catch (Exception e){
        		
        		
        		lea = "";
        	}
        	// Seeds oldlea with the first district so the first row does not emit an empty group.
        	if (oldlea.equals("")){
        		oldlea=lea;
        	}
        	// A changed district closes the previous run: its row is emitted, every accumulator is
        	// reset, and only then is the current row applied to the new district.
        	if (!oldlea.equals(lea)){
                Vector row = new Vector(1,1);
                row.addElement(oldlea);
                oldlea = oldlea.trim();
                // Code "900" is labelled "ALL" without a lookup; an unknown code makes get return
                // null, whose toString throws and leaves the name empty.
                if (oldlea.equals("900")){
                	name = "ALL";
                }
                else {
                try{
                	name = districts.get(oldlea).toString();
                	
                }
                catch (Exception e){
                	
                	name = "";
                	e.printStackTrace();
                }
                }
                row.addElement(name);
                row.addElement(disc);
                row.addElement(discper);
                row.addElement(att);
                row.addElement(attper);
                row.addElement(gpa);
                row.addElement(gpaper);
                row.addElement(diatt);
                row.addElement(diattper);
                row.addElement(digpa);
                row.addElement(digpaper);
                row.addElement(attgpa);
                row.addElement(attgpaper);
                row.addElement(diattgpa);
                row.addElement(diattgpaper);
                row.addElement(dewstotal);
                row.addElement(dewstotalper);
                row.addElement(enroll);
                row.addElement(age);
                row.addElement(editdate);
                dataV.addElement(row);
                oldlea = lea;
            	name = "";
            	disc = "";
            	discper = "";
            	att = "";
            	attper = "";
            	gpa = "";
            	gpaper = "";
            	diatt = "";
            	diattper = "";
            	digpa = "";
            	digpaper = "";
            	attgpa = "";
            	attgpaper = "";
            	diattgpa = "";
            	diattgpaper = "";
            
            	dewstotal = "";
            	dewstotalper = "";
            	enroll = "";
            	age = "";
            	editdate = "";
            	
            	count = count + 1;
        	}
        	
        	String school = "";
        	try{
	    		school = result.getString("suschool");
	    		
	    	}
	    	catch (Exception e){
	    		school = "";
	    	}
	    	if (school == null){
	    		school = "";
	    	}
	    	
	    	school = school.trim();
	    	// Rows for other schools only take part in the district-change check above.
	    	if (school.equals("700")){
	    		String element = "";
	    		String value = "";
	    		try{
		    		element = result.getString("suparameter");
		    		
		    	}
		    	catch (Exception e){
		    		element="";
		    	}
	    		try{
		    		value = result.getString("suvalue");
		    		
		    	}
		    	catch (Exception e){
		    		value="";
		    	}
	    		if (value == null){
		    		value = "0";
		    		
		    	}
	    		if (value.trim().equals("")){
		    		value = "0";
		    	}
		    
		    	if (element.equals("current.dewsDis")){
		    		disc = value;
		    	}
		    	if (element.equals("current.dewsDis%")){
		    		discper = value;
		    	}
		    	if (element.equals("current.dewsAtt")){
		    		att = value;
		    	}
		    	if (element.equals("current.dewsAtt%")){
		    		attper = value;
		    	}
		    	if (element.equals("current.dewsGPA")){
		    		gpa = value;
		    	}
		    	if (element.equals("current.dewsGPA%")){
		    		gpaper = value;
		    	}
		    
		    	if (element.equals("current.dewsDiscAtt")){
		    		diatt = value;
		    	}
		    	if (element.equals("current.dewsDiscAtt%")){
		    		diattper = value;
		    	}
		    	if (element.equals("current.dewsDiscGPA")){
		    		digpa = value;
		    	}
		    	if (element.equals("current.dewsDiscGPA%")){
		    		digpaper = value;
		    	}
		    	if (element.equals("current.dewsAttGPA")){
		    		attgpa = value;
		    	}
		    	if (element.equals("current.dewsAttGPA%")){
		    		attgpaper = value;
		    	}
		    	if (element.equals("current.dewsDiscAttGPA")){
		    		diattgpa = value;
		    	}
		    	if (element.equals("current.dewsDiscAttGPA%")){
		    		diattgpaper = value;
		    	}
		    	if (element.equals("current.dewsTotal")){
		    		dewstotal = value;
		    	}
		    	if (element.equals("current.dewsTotal%")){
		    		dewstotalper = value;
		    	}
		    	if (element.equals("current.dewsEnroll")){
		    		enroll = value;
		    	}
		    	if (element.equals("current.dewsAge")){
		    		age = value;
		    	}
		    	if (element.equals("current.dewsEditDate")){
		    		// A short value makes formatDate throw; the outer catch then stops reading
		    		// rows and goes straight to emitting the last district.
		    		editdate = value.equals("0") ? value : formatDate(value);
		    	}
	    		
	    	}
        	
        }
    }
    	catch (Exception e){
    		e.printStackTrace();
    	}
        // Emits the final run, which the loop never closes. With no input rows at all, one row of
        // empty strings is still appended, because lea stays "" and the lookup fails.
        Vector row = new Vector(1,10);
        // The LEA column and the "900" test use lea, while the name lookup uses oldlea; after a
        // normal loop both hold the last district.
        row.addElement(lea);
        if (lea.trim().equals("900")){
        	name= "ALL";
        }
        else{
        	try{
        		name = districts.get(oldlea).toString();
        	}
        	catch (Exception e){
        		name = "";
        		e.printStackTrace();
        	}
        }
        row.addElement(name);
        row.addElement(disc);
        row.addElement(discper);
        row.addElement(att);
        row.addElement(attper);
        row.addElement(gpa);
        row.addElement(gpaper);
        row.addElement(diatt);
        row.addElement(diattper);
        row.addElement(digpa);
        row.addElement(digpaper);
        row.addElement(attgpa);
        row.addElement(attgpaper);
        row.addElement(diattgpa);
        row.addElement(diattgpaper);
        row.addElement(dewstotal);
        row.addElement(dewstotalper);
        row.addElement(enroll);
        row.addElement(age);
        row.addElement(editdate);
        dataV.addElement(row);
        
        //now send out the results
        System.out.println("Setting headers");
        result.set_HEADER(headerV);
        System.out.println("Setting data");
        result.set_ROWS(dataV);

    	return result;
    }
    private void getDistricts(){
    	System.out.println("Getting Districts");
    	manReader mr = new manReader();
    	
    	loadDistricts(mr.getVector("districts_ews"));
    }
    
    /**
     * Each entry's first three characters are the code and everything from index 4 is the name,
     * index 3 being skipped; for example "123 Alpha" maps "123" to "Alpha". A repeated code keeps
     * the last name, and an entry shorter than four characters throws.
     */
    private void loadDistricts(Vector result){
    	System.out.println("loading Districts from Manual"+result.size());
    	for (int a = 0; a < result.size(); a++){
    		String name = result.elementAt(a).toString();
    		String lea = name.substring(0,3);	
    		name = name.substring(4,name.length());
    		districts.put(lea,name);
    	}
    }
    
    /**
     * Characters 0-3, 5-6 and 8-9 are taken as year, month and day and rejoined as month/day/year;
     * characters 4 and 7 are dropped unchecked, and a non-empty value shorter than ten characters
     * throws StringIndexOutOfBoundsException.
     */
    private String formatDate(String datefield){
    	if (datefield.equals("")){
    		return "";
    	}
    	else{
    		String newdatefield = "";
    		String year = datefield.substring(0,4);
    		String month = datefield.substring(5,7);
    		String day = datefield.substring(8,10);
    		newdatefield = month + "/" +day + "/" + year;
    		return newdatefield;
    	}
    }

}
