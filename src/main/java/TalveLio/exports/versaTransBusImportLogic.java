/*
 * Reads a comma-separated bus assignment file and writes each line's bus numbers, stop times and,
 * for some layouts, addresses into the current year's student rows for one district. makeCalls
 * runs startCron only when the "makecall" parameter is "startcron". startCron loads the file
 * location, name and layout code through getWebOptionValues, then picks the update statement for
 * that layout. It then parses each line into fields, normalizes them with formatBusNum,
 * formatBusTime and truncate, and binds them in the order that statement expects. Exceptions are
 * printed and swallowed, so one failing line is skipped while the rest of the file is still
 * processed.
 */
package TalveLio.exports;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

//this class is used to import versatrans data

public class versaTransBusImportLogic {

    public versaTransBusImportLogic() throws Exception {
	System.out.println();
	System.out.println("IN versaTransBusImportLogic - version is:  08.16.17");
	System.out.println();
    }

    /**
     * Wraps the connection in one PCLDataLink that every downstream query and update shares. Only
     * the trimmed value "startcron" does any work; any other value, or no "makecall" key, returns
     * the empty PamsData without touching the database.
     */
    public PamsData makeCalls(HashMap param, Connection inconn) throws Exception {
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(inconn);

        if (param.containsKey("makecall")) {
            String methodS = param.get("makecall").toString();
            if (methodS == null) {
                methodS = "";
            }
            methodS = methodS.trim();
            if (methodS.equals("startcron")) {
                startCron(param,dlink);
	    }
	}

	dlink=null;
	return pd;
    }

    // ====================================================
    private void startCron(HashMap param,PCLDataLink dlink) {
	try {
	    String yearS="";

	    //fetch the current year
	    try {
		getCurrYear gy = new getCurrYear(dlink.getConnection());
		yearS=gy.getDate();
		gy=null;
	    } catch (Exception getyr) {
		getyr.printStackTrace();
	    }
	    if (yearS==null) {
		yearS="";
	    }
	    yearS=yearS.trim();

	    String districtS=StringUtil.scrub((String)param.get("district"));


	    //get web options values
	    HashMap optsHM = getWebOptionValues(districtS,dlink);
	    if (optsHM==null) {
		optsHM=new HashMap();
	    }

	    String importfilenameS="";
	    String importfilelocS="";
	    // Any layout code other than "1", "2" or "3", including this default, selects the original
	    // layout that also matches on school.
	    String importfileformatS="original";

	    //see if we have a file format
	    try {
		if (optsHM.containsKey("importfileformat")) {
		    importfileformatS=StringUtil.scrub((String)optsHM.get("importfileformat"));
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    //see if we have a file name
	    try {
		if (optsHM.containsKey("importfilename")) {
		    importfilenameS=StringUtil.scrub((String)optsHM.get("importfilename"));
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    //see if we have a file location
	    try {
		if (optsHM.containsKey("importfilelocation")) {
		    importfilelocS=StringUtil.scrub((String)optsHM.get("importfilelocation"));
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    // With no options, or no location, the method returns without a message. The next check
	    // prints its message only when a location exists but the file name is empty.
	    if ((optsHM.isEmpty())||(importfilelocS.equals(""))) {
		return;
	    }

	    optsHM=null;

	    if ((importfilenameS.equals(""))||(importfilelocS.equals(""))) {
		System.out.println("NO FILE NAME OR FILE LOCATION WAS FOUND FOR THE VERSA TRANS IMPORT.  PLEASE SETUP THE WEB OPTIONS.  NO DATA WAS CHANGED");
		return;
	    }

	    // Ensures plain concatenation forms a path, e.g. location "/data/in" and name "bus.csv"
	    // give "/data/in/bus.csv".
	    if (!(importfilelocS.endsWith("/"))) {
		importfilelocS=importfilelocS+"/";
	    }

	    System.out.println("VersaTrans Export...importfileformatS: ("+importfileformatS+")");
	    System.out.println("VersaTrans Export...importfilelocS: ("+importfilelocS+")");
	    System.out.println("VersaTrans Export...importfilenameS: ("+importfilenameS+")");

	    //create the input file
	    FileReader fr = new FileReader(importfilelocS+importfilenameS);
	    BufferedReader br = new BufferedReader(fr);

	    //read the file line by line
	    String line="";
	    int cntrI=0;
	    PCLPamsTokenizer inputTokenizer=null;
	    
	    // The default statement binds eight values and matches on school as well as student id.
	    // Format "1" sets only times. Format "2" sets buses and the 911 address columns. Format
	    // "3" sets buses, pickup and dropoff addresses, and times. Formats 1 to 3 match on year,
	    // district and student id only.
	    String upS="update stu0001 set stmorningbus=?,stmorningbustime=?,steveningbus=?, steveningbustime=? where styear=? and stdistrict=? and stschool=? and stsidno=?";
	    //this is for the alt importfileformatS
	    if (importfileformatS.equals("1")) {
		upS="update stu0001 set stmorningbustime=?,steveningbustime=? where styear=? and stdistrict=? and stsidno=?";
	    } else if (importfileformatS.equals("2")) {
		upS="update stu0001 set stmorningbus=?,steveningbus=?,staddress1911=?,stcity911=?,ststate911=?,stzip911=? where styear=? and stdistrict=? and stsidno=?";
	    } else if (importfileformatS.equals("3")) {
		upS="update stu0001 set stmorningbus=?,stmorningbusadd1=?,stmorningbustime=?,steveningbus=?,steveningbusadd1=?, steveningbustime=? where styear=? and stdistrict=? and stsidno=?";
	    }
	    // Prepared once before the loop and rebound for every line, so the statement text must not
	    // change inside the loop.
	    PreparedStatement upPS=dlink.prepareStatement(upS);

	    while ((line=br.readLine())!=null) {
		try {
		    cntrI++;
		    if (cntrI%100==0) {
			System.out.print(".");
		    }
		    if (cntrI%1000==0) {
			System.out.println("Current import file line count:  "+cntrI);
		    }
		    // Any exception while reading tokens for a line is caught by the per-line handler at
		    // the end of the loop body, so that line's update is skipped.
		    inputTokenizer = new PCLPamsTokenizer(line,",");
		    
		    String sidnoS="";
		    String lnameS="";
		    String fnameS="";
		    String schoolS="";
		    String pickupbusS="";
		    String pickuptimeS="";
		    String dropoffbusS="";
		    String dropofftimeS="";
		    String busstreetnumS="";
		    String busaddr1S="";
		    String buscityS="";
		    String busstateS="";
		    String buszipS="";
		    String wholebusaddr1S="";
		    String dropbusaddr1S="";

		    //parse the line and combine to create bus times
		    if (importfileformatS.equals("1")) {
			//student id, AM stop time, PM stop time
			sidnoS=StringUtil.scrub(inputTokenizer.nextToken());
			pickuptimeS=StringUtil.scrub(inputTokenizer.nextToken());
			dropofftimeS=StringUtil.scrub(inputTokenizer.nextToken());

			//pad the bus number with leading zeros
                        pickupbusS = (formatBusNum(pickupbusS));
                        // In format "1" the bus numbers are never read and stay empty, so
                        // formatBusNum returns them unchanged and they are not bound.
                        dropoffbusS = (formatBusNum(dropoffbusS));
                        
			//remove things from the time
                        pickuptimeS = formatBusTime(pickuptimeS);
                        dropofftimeS = formatBusTime(dropofftimeS);
			
		    } else if (importfileformatS.equals("2")) {
			//student id, address components and bus numbers
			//student id,null,null,number,street,city,state,zip,null,AM bus,PM bus
			
			sidnoS=StringUtil.scrub(inputTokenizer.nextToken());
			inputTokenizer.nextToken();
			inputTokenizer.nextToken();
			busstreetnumS=StringUtil.scrub(inputTokenizer.nextToken());
			busaddr1S=StringUtil.scrub(inputTokenizer.nextToken());
			buscityS=StringUtil.scrub(inputTokenizer.nextToken());
			busstateS=StringUtil.scrub(inputTokenizer.nextToken());
			buszipS=StringUtil.scrub(inputTokenizer.nextToken());
			inputTokenizer.nextToken();
			pickupbusS=StringUtil.scrub(inputTokenizer.nextToken());
			dropoffbusS=StringUtil.scrub(inputTokenizer.nextToken());
			// Joins street number and street name. The trim drops the leading space when the
			// number is blank, e.g. "" and "Main St" give "Main St".
			wholebusaddr1S=(busstreetnumS+" "+busaddr1S).trim();
			
			//truncate the data
			wholebusaddr1S=truncate(wholebusaddr1S,35);
			buscityS=truncate(buscityS,30);
			busstateS=truncate(busstateS,2);
			buszipS=truncate(buszipS,5);
			
			//pad the bus number with leading zeros
			pickupbusS = (formatBusNum(pickupbusS));
			// The time fields are not read in format "2", so formatBusTime gets empty strings and
			// returns them unchanged; the update does not use them.
			dropoffbusS = (formatBusNum(dropoffbusS));

			//format am time
			pickuptimeS = formatBusTime(pickuptimeS);

			//format dropoff time
			dropofftimeS = formatBusTime(dropofftimeS);

		    } else if (importfileformatS.equals("3")) {
			//student id,null,null,null,AM bus,AM address,AM time,PM bus,PM address,PM time
			sidnoS=StringUtil.scrub(inputTokenizer.nextToken());

			//pad the student id to 7 digits
			if ((!sidnoS.equals(""))&&(sidnoS.length()<7)) {
			    // Pads short non-empty ids with leading zeros, e.g. "4321" becomes "0004321". Ids
			    // of seven or more characters are left as they are.
			    sidnoS=StringUtil.lPad(sidnoS,7,'0');
			}

			inputTokenizer.nextToken();
			inputTokenizer.nextToken();
			inputTokenizer.nextToken();

			//pickup time, pickup address and bus num
			pickupbusS=StringUtil.scrub(inputTokenizer.nextToken());
			busaddr1S=StringUtil.rPad(StringUtil.scrub(inputTokenizer.nextToken()),35);

			//get pickup time
			pickuptimeS=formatBusTime(StringUtil.scrub(inputTokenizer.nextToken()));

			//clear address and bus number if bus number is not present
			if (pickupbusS.equals("")) {
			    // A missing pickup bus blanks its address and time, so no route details are
			    // written for a student without that bus. The dropoff leg below follows the same
			    // rule.
			    busaddr1S="";
			    pickuptimeS="";
			}
			
			//dropoffbus, dropoff address and bus num
			dropoffbusS=StringUtil.scrub(inputTokenizer.nextToken());
			dropbusaddr1S=StringUtil.rPad(StringUtil.scrub(inputTokenizer.nextToken()),35);

			//dropoff time
			dropofftimeS=formatBusTime(StringUtil.scrub(inputTokenizer.nextToken()));

			//clear address and bus num if busnum is missing
			if (dropoffbusS.equals("")) {
			    dropbusaddr1S="";
			    dropofftimeS="";
			}
			
		    } else {
			//student id, null, null, school, pickup bus num, pickup time dropoff bus num and dropoff time

			sidnoS=StringUtil.scrub(inputTokenizer.nextToken());
			inputTokenizer.nextToken();
			inputTokenizer.nextToken();
			schoolS=StringUtil.scrub(inputTokenizer.nextToken());
			
			//the school code needs to have 3 chars, make sure that it does
			while (schoolS.length()<3) {
			    // Pads the school code on the left to three characters, e.g. "7" becomes "007" and
			    // an empty code becomes "000".
			    schoolS="0"+schoolS;
			}
			
			pickupbusS=StringUtil.scrub(inputTokenizer.nextToken());
			pickuptimeS=StringUtil.scrub(inputTokenizer.nextToken());
			dropoffbusS=StringUtil.scrub(inputTokenizer.nextToken());
			dropofftimeS=StringUtil.scrub(inputTokenizer.nextToken());

			//pad the bus number with leading zeros
                        pickupbusS = (formatBusNum(pickupbusS));
                        dropoffbusS = (formatBusNum(dropoffbusS));
                        
			//remove things from the time
                        pickuptimeS = formatBusTime(pickuptimeS);
                        dropofftimeS = formatBusTime(dropofftimeS);
		    }

		    try {
			// The binding order in each branch must match the placeholder order of upS for the
			// same format. Changing one without the other writes values into the wrong columns.
			if ((!importfileformatS.equals("1"))&&(!importfileformatS.equals("2"))&&(!importfileformatS.equals("3"))) {
			    upPS.setString(1,pickupbusS);
			    upPS.setString(2,pickuptimeS);
			    upPS.setString(3,dropoffbusS);
			    upPS.setString(4,dropofftimeS);
			    upPS.setString(5,yearS);
			    upPS.setString(6,districtS);
			    upPS.setString(7,schoolS);
			    upPS.setString(8,sidnoS);
			} else if (importfileformatS.equals("1")) {
			    upPS.setString(1,pickuptimeS);
			    upPS.setString(2,dropofftimeS);
			    upPS.setString(3,yearS);
			    upPS.setString(4,districtS);
			    upPS.setString(5,sidnoS);
			} else if (importfileformatS.equals("2")) {
			    upPS.setString(1,pickupbusS);
			    upPS.setString(2,dropoffbusS);
			    upPS.setString(3,wholebusaddr1S);
			    upPS.setString(4,buscityS);
			    upPS.setString(5,busstateS);
			    upPS.setString(6,buszipS);
			    upPS.setString(7,yearS);
			    upPS.setString(8,districtS);
			    upPS.setString(9,sidnoS);
			} else if (importfileformatS.equals("3")) {
			    upPS.setString(1,pickupbusS);
			    upPS.setString(2,busaddr1S);
			    upPS.setString(3,pickuptimeS);
			    upPS.setString(4,dropoffbusS);
			    upPS.setString(5,dropbusaddr1S);
			    upPS.setString(6,dropofftimeS);
			    upPS.setString(7,yearS);
			    upPS.setString(8,districtS);
			    upPS.setString(9,sidnoS);
			}
			
			try {
			    System.out.println(upPS.toString());
			    // The affected row count is ignored, so an id that matches no student produces no
			    // message. A failed update is printed and the loop goes on to the next line.
			    upPS.executeUpdate();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		    
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }	    

	    inputTokenizer=null;

	    fr=null;
	    br=null;
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Left-pads a non-empty bus number to five characters, e.g. "42" becomes "00042". Empty input
     * stays empty so blank bus fields are not turned into "00000". Longer values are returned as
     * they are.
     */
    private String formatBusNum(String busnumS) {
        String nbusnumS = busnumS;
        try {
            if (!nbusnumS.equals("")) {
                while (nbusnumS.length() < 5) {
                    nbusnumS = "0" + nbusnumS;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbusnumS;
    }

    /**
     * Returns blank input exactly as given, without scrubbing. Otherwise it keeps the text before
     * the first space and zero-pads hour and minute around the first colon, e.g. "7:5 AM" becomes
     * "7:5", then "07:05".
     */
    private String formatBusTime(String bustimeS) {
        if (StringUtil.scrub(bustimeS).equals("")) {
            return bustimeS;
        }
        String nbustimeS = bustimeS;
        //keep only the part before the first space and pad hour and minute to 2 digits
        try {
            if (nbustimeS.contains(" ")) {
                nbustimeS = nbustimeS.substring(0, nbustimeS.indexOf(" ", 0));
            }
            nbustimeS = nbustimeS.trim();
            if (!nbustimeS.equals("")) {
		if (nbustimeS.contains(":")) {
		    // Only the first colon splits, so "7:05:30" gives hour "7" and minute "05:30",
		    // producing "07:05:30". Text without a colon, or with an empty side such as ":30", is
		    // returned trimmed but otherwise unpadded.
		    String hrS=nbustimeS.substring(0,nbustimeS.indexOf(":"));
		    String minS=nbustimeS.substring(nbustimeS.indexOf(":")+1);

		    //pad the hour
		    if ((!hrS.equals(""))&&(!minS.equals(""))) {
			if (hrS.length()<2) {
			    hrS="0"+hrS;
			}

			//pad the min
			if (minS.length()<2) {
			    minS="0"+minS;
			}

			nbustimeS=hrS+":"+minS;
		    }
		}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nbustimeS;
    }

    /**
     * Collects parameter/value pairs for the 'versatransIMPORT' application and the given district
     * into a map, scrubbing both keys and values. If two rows share a parameter name, the later
     * row read overwrites the earlier one. Any failure is printed and yields whatever was
     * collected so far, possibly an empty map.
     */
    private HashMap getWebOptionValues(String indistS,PCLDataLink dlink) {
        HashMap iHM = new HashMap();
        try {
            String selS="SELECT DISTINCT woparameter,wovalue FROM weboptions WHERE woapplication = 'versatransIMPORT' AND wodistrict = ?";
            PreparedStatement sPS=dlink.prepareStatement(selS,false);
            sPS.setString(1,indistS);
            ResultSet sRS=sPS.executeQuery();
            if (sRS!=null) {
                sRS.beforeFirst();
                while (sRS.next()) {
                    iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iHM;
    }
    
    /**
     * Scrubs, cuts to maxlenI characters, then trims, so the result can be shorter than the limit.
     * For example, "AB CD" with limit 3 cuts to "AB " and trims to "AB", and "12345-6789" with
     * limit 5 gives "12345".
     */
    private String truncate(String valueS,int maxlenI) {
	String retvalueS=valueS;
	try {
	    retvalueS=StringUtil.scrub(retvalueS);
	    if (retvalueS.length()>maxlenI) {
		retvalueS=retvalueS.substring(0,maxlenI);
	    }
	    retvalueS=retvalueS.trim();
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return retvalueS;
    }

}
