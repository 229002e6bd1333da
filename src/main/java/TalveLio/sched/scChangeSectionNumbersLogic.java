/*
 * Finds resource rows for the current school year and a given district whose section number does
 * not begin with the school code. For each one it asks reMastEditorLogic.InstallSectionNumberPD
 * for a replacement section number, then rewrites the old section to the new one across the
 * resource, schedule, block, grade and assignment tables. makeCalls is the entry point and
 * dispatches to startSectionChange, which does all the work row by row. For each row the resource
 * update must run first, because the later updates find linked schools through the resource rows
 * it has just stamped. Errors are printed to the console rather than returned.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/*

THIS CODE EXAMINES THE RESOURCE TABLE AND FINDS SECTION NUMBERS THAT AREN'T
RIGHT.  THEN IT CALLS THE SECTION INSTALL CODE TO DETERMINE THE CORRECT 
SECTION NUMBER, AND THEN DOES THE UPDATES ON ALL THE TABLES.
	1.  UPDATE THE RESOURCE TABLE, PUT THE OLD SECTION IN RECHAR0
	2.  SET THE DATE TO CURRENT_DATE
	3.  SET THE PROGRAM TO SECTIONCHANGE
	4.  SET THE USER TO OVERRIDE
	
*/
public class scChangeSectionNumbersLogic {
  /**
   * Declares no fields, so one instance can serve any number of calls.
   */
  public scChangeSectionNumbersLogic() {
  } // constructor

  /**
   * Only a scrubbed "makeCall" value of "startSectionChange" does any work; a missing key or any
   * other value returns a new, empty PamsData.
   */
  public PamsData makeCalls(HashMap param, PCLDataLink dlink) throws Exception {
    PamsData pd = new PamsData();
    if (param.containsKey("makeCall")) {
      String callS = StringUtil.scrub( (String) param.get("makeCall"));
      if (callS.equals("startSectionChange")) {
        pd = startSectionChange(param, dlink);
      }
    }
    return pd;
  } // makeCalls

  // doubles single quotes so a value can't break out of an SQL string literal
  private static String sqlEscape(String s) {
    // For example, a school code O'Neil becomes O''Neil inside the quoted literal.
    return (s == null) ? null : s.replace("'", "''");
  } // sqlEscape

  /**
   * Always returns an empty PamsData, since rPD is never filled; the results are the table updates
   * and console messages. The district must be supplied under the "district" key of inHM.
   */
  private PamsData startSectionChange(HashMap inHM, PCLDataLink dlink) {
    PamsData rPD = new PamsData();
    try {
      String year = "";
      String district = "";
      try {
	    // If getCurrYear throws, year stays "" and the empty-year check below ends the run.
	    getCurrYear gy = new getCurrYear(dlink.getConnection());
	    year=gy.getDate();
	    gy=null;
		if (year==null) {
			year="";
		} // year is null
      } catch (Exception e ) {
        e.printStackTrace();
      } // getting the current year
      // Trimming here covers both a null and a whitespace-only year, whichever path set it.
      year  = (year==null)  ? "" : year.trim();

      if (inHM.containsKey("district")) {
        district =   (String) inHM.get("district");
      } // has a district
      district=(district==null) ? "" : district.trim();
	  
      // Each failed precondition prints a message and returns a new PamsData, so no query runs.
      if (year.equals("")) {
        System.out.println("CHANGE SECTION NUMBERS ERROR:  the year is empty");
        return new PamsData();
      } // year is empty
      if (district.equals("")) {
        System.out.println("CHANGE SECTION NUMBERS ERROR:  the district is empty");
        return new PamsData();
      } // the district is blank
      if (dlink==null) {
        System.out.println("CHANGE SECTION NUMBERS ERROR:  the dlink is null: unable to creat a connection link");
        return new PamsData();
      } // the dlink is null
	  System.out.println("CHANGE SECTION NUMBERS:  ABOUT TO START THE QUERIES FOR YEAR: (" + year + ") AND DISTRICT (" + district + ")");
	  
	  // Picks rows whose section does not start with the school code. For example, school 123 with
	  // section 45601 is selected, while section 12301 is not. Only rows where the school is its
	  // own revocschool and revocdistrict is this district are picked, ordered by school then
	  // section.
	  String selS="select reschool,resection from resource where reyear=? and redistrict=? " +
	  	"and substring(resection,1,length(reschool)) <> reschool " +
		"and (reschool=revocschool) and revocdistrict=? " +
		"order by reschool,resection";
		// The district is bound twice, once for redistrict and once for revocdistrict.
		PreparedStatement sPS = dlink.prepareStatement(selS,false);
		sPS.setString(1,year);
		sPS.setString(2,district);
		sPS.setString(3,district);
		System.out.println("CHANGE SECTION NUMBERS QUERY:  " + sPS.toString());
		ResultSet sRS=sPS.executeQuery();
		if (sRS!=null) {
			// One reMastEditorLogic is reused for every selected row.
			reMastEditorLogic rlog = new reMastEditorLogic();
			while(sRS.next()) {
				String schS=StringUtil.scrub(sRS.getString("reschool"));
				String oldsectionS=StringUtil.scrub(sRS.getString("resection"));
				String newsectionS="";
				// The returned rows are read by position. Element 0 is the new section, element 1
				// is "true" when an error was found, and element 2 is the error message.
				PamsData sectionPD = rlog.InstallSectionNumberPD(district,schS,
					"resource",year,false,dlink);
				Vector sectionsV= new Vector(1,1);
				if (sectionPD!=null) {
					sectionsV = sectionPD.get_ROWS();
				} // there are sections
				sectionPD=null;
				if (sectionsV==null) {
					sectionsV = new Vector(1,1);
				} // the sections vector is null
				// A null or empty result is replaced by a blank section with the error flag and
				// message. The blank-section branch below then logs it and skips the row.
				if (sectionsV.size()<1) {
					sectionsV.addElement("");
					sectionsV.addElement("true");
					sectionsV.addElement("Unable to determine installation error");
				} // no section found
				try {
					newsectionS=sectionsV.elementAt(0).toString();
					newsectionS=(newsectionS==null) ? "" : newsectionS.trim();
					// With no new section the row is left unchanged. The message is printed only
					// when the flag is "true" and the message is not blank, then the loop moves on
					// to the next row.
					if (newsectionS.equals("")) {
						try {
							if (StringUtil.scrub(sectionsV.elementAt(1).toString()).equals("true")) {
								String errormsgS=(sectionsV.size()>2) ? StringUtil.scrub(sectionsV.elementAt(2).toString()) : "";
								if (!errormsgS.equals("")) {
									System.out.println("Change section number logic error:  " + errormsgS);
								} // there is an error message
							} // error was detected
						} catch (Exception e) {
							e.printStackTrace();
						} // error detected
						continue;
					} // new section number is blank

					// The updates below are built by string concatenation rather than bound
					// parameters, so every value placed in them is escaped first.
					String yearQ = sqlEscape(year);
					String districtQ = sqlEscape(district);
					String schQ = sqlEscape(schS);
					String oldsectionQ = sqlEscape(oldsectionS);
					String newsectionQ = sqlEscape(newsectionS);

					// Matches this school's rows with the old section, plus non-remote rows of
					// other schools in the district whose revocschool is this school. The old
					// section is kept in rechar0, and the date, program and user are stamped.
					// Later statements use that stamp to find the linked schools.
					dlink.executeUpdate("update resource set resection='" + newsectionQ + "', " +
						"rechar0='" + oldsectionQ + "', " +
						"rechangedate=current_date, rechangeprog='SECTIONCHANGE', " +
						"rechangeuser='Override' " +
						"where reyear='" + yearQ + "' and redistrict='" + districtQ + "' " +
						"and ((reschool='" + schQ + "' and resection = '" + oldsectionQ + "') " +
						"OR (revocdistrict='" + districtQ + "' " +
						"and reschool<>revocschool and revocschool='" + schQ + "' " +
						"and resection='" + oldsectionQ + "' and reisremote is false)) ",true);
					
					// Uses the same match as the resource update but has no rechar0 column to set;
					// resourceauto below follows the same pattern.
					dlink.executeUpdate("update resourceoct set resection='" + newsectionQ + "', " +
						"rechangedate=current_date, rechangeprog='SECTIONCHANGE', " +
						"rechangeuser='Override' " +
						"where reyear='" + yearQ + "' and redistrict='" + districtQ + "' " +
						"and ((reschool='" + schQ + "' and resection = '" + oldsectionQ + "') " +
						"OR (revocdistrict='" + districtQ + "' " +
						"and reschool<>revocschool and revocschool='" + schQ + "' " +
						"and resection='" + oldsectionQ + "' and reisremote is false)) ",true);
					
					dlink.executeUpdate("update resourceauto set resection='" + newsectionQ + "', " +
						"rechangedate=current_date, rechangeprog='SECTIONCHANGE', " +
						"rechangeuser='Override' " +
						"where reyear='" + yearQ + "' and redistrict='" + districtQ + "' " +
						"and ((reschool='" + schQ + "' and resection = '" + oldsectionQ + "') " +
						"OR (revocdistrict='" + districtQ + "' " +
						"and reschool<>revocschool and revocschool='" + schQ + "' " +
						"and resection='" + oldsectionQ + "' and reisremote is false)) ",true);
					
					// The subquery finds linked schools only through resource rows that the update
					// above stamped today, with rechar0 equal to the old section. If the resource
					// update did not run first, only this school's own rows would change.
					dlink.executeUpdate("update schedprd set scsec='" + newsectionQ + "', " +
						"scuserchange='SECTIONCHANGE Override' " +
						"where scyear='" + yearQ + "' and scdistrict='" + districtQ + "' " +
						"and ((scschool='" + schQ + "' and scsec = '" + oldsectionQ + "')" +
						" OR (scsec='" + oldsectionQ + "' and scschool in " + 
						"(select distinct reschool from resource where reyear='" + yearQ + "' " +
						"and redistrict='" + districtQ + "' and revocdistrict='" + districtQ + "' " +
						"and revocschool<>reschool and revocschool='" + schQ + "' " +
						"and rechar0='" + oldsectionQ + "' and rechangedate=current_date " + 
						"and rechangeprog='SECTIONCHANGE' and rechangeuser='Override' " +
						"and reisremote is false) )) ",true);
                      
					// Same match as schedprd, applied to schedprdauto.
					dlink.executeUpdate("update schedprdauto set scsec='" + newsectionQ + "', " +
						"scuserchange='SECTIONCHANGE Override' " + 
						"where scyear='" + yearQ + "' and scdistrict='" + districtQ + "' " +
						"and ((scschool='" + schQ + "' and scsec = '" + oldsectionQ + "')" +
						" OR (scsec='" + oldsectionQ + "' and scschool in " +
						"(select distinct reschool from resource where reyear='" + yearQ + "' " +
						"and redistrict='" + districtQ + "' and revocdistrict='" + districtQ + "' " +
						"and revocschool<>reschool and revocschool='" + schQ + "' " +
						"and rechar0='" + oldsectionQ + "' and rechangedate=current_date " + 
						"and rechangeprog='SECTIONCHANGE' and rechangeuser='Override' " +
						"and reisremote is false) )) ",true);
					
					// Same match as schedprd, applied to schedulechange.
					dlink.executeUpdate("update schedulechange set scsec='" + newsectionQ + "', " +
						"scuserchange='SECTIONCHANGE Override' " +
						"where scyear='" + yearQ + "' and scdistrict='" + districtQ + "' " +
						"and ((scschool='" + schQ + "' and scsec = '" + oldsectionQ + "')" +
						" OR (scsec='" + oldsectionQ + "' and scschool in " + 
						"(select distinct reschool from resource where reyear='" + yearQ + "' " +
						"and redistrict='" + districtQ + "' and revocdistrict='" + districtQ + "' " +
						"and revocschool<>reschool and revocschool='" + schQ + "' " +
						"and rechar0='" + oldsectionQ + "' and rechangedate=current_date " + 
						"and rechangeprog='SECTIONCHANGE' and rechangeuser='Override' " +
						"and reisremote is false) )) ",true);
					
					// Unlike the other tables, blocks is matched on district and school only, with
					// no year condition, so blocks of any year carrying the old section are
					// rewritten. blchange is set to the current date.
					dlink.executeUpdate("update blocks set blresec='" + newsectionQ + "', " +
						"blchange=current_date " +
						"where bldistrict='" + districtQ + "' " +
						"and ((blschool='" + schQ + "' and blresec = '" + oldsectionQ + "')" +
						" OR (blresec='" + oldsectionQ + "' and blschool in " + 
						"(select distinct reschool from resource where reyear='" + yearQ + "' " +
						"and redistrict='" + districtQ + "' and revocdistrict='" + districtQ + "' " +
						"and revocschool<>reschool and revocschool='" + schQ + "' " +
						"and rechar0='" + oldsectionQ + "' and rechangedate=current_date " + 
						"and rechangeprog='SECTIONCHANGE' and rechangeuser='Override' " +
						"and reisremote is false) )) ",true);
					
					// Grades use grschyear and grsection but follow the same
					// own-school-or-linked-school match, recording the change in grchangewho.
					dlink.executeUpdate("update grades set grsection='" + newsectionQ + "', " +
						"grchangewho='SECTIONCHANGE Override' " +
						"where grschyear='" + yearQ + "' and grdistrict='" + districtQ + "' " +
						"and ((grschool='" + schQ + "' and grsection = '" + oldsectionQ + "')" +
						" OR (grsection='" + oldsectionQ + "' and grschool in " + 
						"(select distinct reschool from resource where reyear='" + yearQ + "' " +
						"and redistrict='" + districtQ + "' and revocdistrict='" + districtQ + "' " +
						"and revocschool<>reschool and revocschool='" + schQ + "' " +
						"and rechar0='" + oldsectionQ + "' and rechangedate=current_date " + 
						"and rechangeprog='SECTIONCHANGE' and rechangeuser='Override' " +
						"and reisremote is false) )) ",true);
					
					// assign_grade follows the same match, with its columns agyear, agschool and
					// section.
					dlink.executeUpdate("update assign_grade set section='" + newsectionQ + "', " +
						"agchangewho='SECTIONCHANGE Override' " +
						"where agyear='" + yearQ + "' and agdistrict='" + districtQ + "' " +
						"and ((agschool='" + schQ + "' and section = '" + oldsectionQ + "')" +
						" OR (section='" + oldsectionQ + "' and agschool in " + 
						"(select distinct reschool from resource where reyear='" + yearQ + "' " +
						"and redistrict='" + districtQ + "' and revocdistrict='" + districtQ + "' " +
						"and revocschool<>reschool and revocschool='" + schQ + "' " +
						"and rechar0='" + oldsectionQ + "' and rechangedate=current_date " + 
						"and rechangeprog='SECTIONCHANGE' and rechangeuser='Override' " +
						"and reisremote is false) )) ",true);
					
					// assign follows the same match, with its plain columns year, district, school
					// and section.
					dlink.executeUpdate("update assign set section='" + newsectionQ + "', " +
						"changedby='SECTIONCHANGE Override' " +
						"where year='" + yearQ + "' and district='" + districtQ + "' " +
						"and ((school='" + schQ + "' and section = '" + oldsectionQ + "')" +
						" OR (section='" + oldsectionQ + "' and school in " + 
						"(select distinct reschool from resource where reyear='" + yearQ + "' " +
						"and redistrict='" + districtQ + "' and revocdistrict='" + districtQ + "' " +
						"and revocschool<>reschool and revocschool='" + schQ + "' " +
						"and rechar0='" + oldsectionQ + "' and rechangedate=current_date " + 
						"and rechangeprog='SECTIONCHANGE' and rechangeuser='Override' " +
						"and reisremote is false) )) ",true);
				} catch (Exception getsection) {
					// An exception in any statement for this row skips its remaining updates. The
					// loop then continues with the next selected row.
					getsection.printStackTrace();
				} // get the section
			}//while section exists
		} // there is a result set
    } catch (Exception e) {
      // Failures outside the per-row block, such as preparing or running the select, end the whole
      // run after printing the trace.
      e.printStackTrace();
    }
    // Callers receive the empty PamsData whether or not any section changed.
    return rPD;
  } // startSectionChange

} // scChangeSectionNumbersLogic
