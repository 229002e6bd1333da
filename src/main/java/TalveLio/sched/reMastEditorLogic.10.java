package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class reMastEditorLogic {

	//--------------------------------------------------------------------------------
	//read staff information (for dropdown boxes)
	//---------------------------------------------------------------------------------
	public ResultSet getStaffInformation(boolean useempRBbool, boolean showteaschRBbool,String inschS,
			boolean showteasubsschRBbool,boolean showallschRBbool, String indistS,String tmpcurrdate,
			boolean coipRBbool, Connection inconn)throws Exception{
		String SelectS = "";
		//values bound to the ? placeholders, in order
		Vector<String> paramsV = new Vector<>(1,1);
		if(inschS == null) {
			inschS="";
		}
		inschS=inschS.trim();
		if(indistS==null) {
			indistS="";
		}
		indistS=indistS.trim();
		if(tmpcurrdate==null) {
			tmpcurrdate="";
		}
		tmpcurrdate=tmpcurrdate.trim();
		if (useempRBbool) {
			SelectS = "SELECT DISTINCT recnum, esstaffid, eslname, esfname, esmidname, eschar8 FROM empsub ";
			// Only the first true flag applies. When none is true, no where clause is added here.
			if (showteaschRBbool) {//show only teachers
				SelectS += "where esempcode = 'T' ";
				if (!inschS.equals("700")) {
					SelectS += " and esschool = ? ";
					paramsV.add(inschS);
				}
			} else if (showteasubsschRBbool) {//show teachers and subs
				SelectS += "where ((esempcode = 'T' ";
				if (!inschS.equals("700")) {
					SelectS += " and esschool = ? ";
					paramsV.add(inschS);
				}
				SelectS += ") ";
				// The sub test sits outside the school test, so subs from every school are listed.
				SelectS += "or (esempcode is null or esempcode = '' or esempcode = 'S')) ";
			} else if(showallschRBbool) {//show entire staff
				SelectS += "where ((esempcode is not null and esempcode <> 'S' "
						+ "and esempcode <> '' ";
				if(!inschS.equals("700")) {
					SelectS += " and esschool = ? ";
					paramsV.add(inschS);
				}
				SelectS += ") or ";
				SelectS += "(esempcode is null or esempcode = '' "
						+ "or esempcode = 'S'))";
			}
			// The presence of "where" decides whether this condition joins with "and" or opens the
			// clause.
			if(!indistS.equals("")){
				if(SelectS.indexOf("where",0)>-1) {
					SelectS += " and esdistct = ? ";
				}else {
					SelectS += " where esdistct = ? ";
				}
				paramsV.add(indistS);
			}
			if(SelectS.indexOf("where",0)>-1) {
				SelectS += " and (esempenddate1 is null or esempenddate1 > ?) ";
			}else {
				SelectS += " where (esempenddate1 is null or esempenddate1 > ?) ";
			}
			// Always bound last, since the end-date condition is always appended last.
			paramsV.add(tmpcurrdate);
			
			SelectS += "  ORDER BY eslname, esfname";
		} else {
			SelectS = "SELECT DISTINCT recnum, pesid, pelastname, pefirstname, "
					+ "pemiddlename, peleavedate, pejobclass, current_date-31 as "
					+ "cdateM30, peemployeestatuscode from personalinfo where "
					+ "pedistrict = ? "
					+ "ORDER BY pelastname, pefirstname, pemiddlename";
			// This query has exactly one placeholder, the district.
			paramsV.add(indistS);
			
		}
		
		PreparedStatement ps = null;
		PCLDataLink plink = new PCLDataLink(inconn);
		ps = plink.prepareStatement(SelectS, true);
		for(int i = 0; i < paramsV.size(); i++) {
			ps.setString(i + 1, paramsV.get(i));
		}
		return ps.executeQuery();
	}//end of getStaffInformation method
	//--------------------------------------------------------------------------------------
	//read contract information from pesitpos
	//--------------------------------------------------------------------------------------
	public ResultSet getContractInformation(boolean HRshowteaonlyschRBbool, String inschS,
			boolean HRshowvocRBbool,boolean HR111to119onlyschRBbool,boolean HRshowallschRBbool,
			boolean HRshowteasubsRBbool,String intmpcurrdateS,boolean coipRBbool, String indistS,
			Connection inconn, boolean limitByYearBool, String contractYearS)throws Exception{
		
		String perselS = "select begindate, obj, func, site, ref from pesitpos where ";
		String byrS = "";
		if(!limitByYearBool) {
			// Keeps contracts whose end date is up to 30 days before the bound date, which is
			// parsed as MM/dd/yyyy.
			perselS+="(enddate is null or enddate + 30 >= to_date(?,'MM/dd/yyyy')) ";
		}else {//need to limit by year
			//reTeaMast year is 2017-18,19-20 as '1718','1920'
			//pesitpos year is long 2017, 2019
			try {
				// Turns a two-year code into a four-digit year, e.g. "1718" gives "2017". A null
				// code throws, is caught below, and leaves byrS empty.
				if(contractYearS.length()>2) {
					byrS = "20"+contractYearS.substring(0,2);
				}
			}catch(Exception byear) {
				byear.printStackTrace();
			}
			// With an empty year no schoolyr placeholder is added, and the binding below skips it
			// too.
			if(!byrS.equals("")) {
				perselS += "schoolyr = ? ";
			}
		}
		// Only the first true flag applies. The site prefix placeholder takes indistS and the site
		// remainder placeholder takes inschS.
		if(HRshowteaonlyschRBbool) {
			perselS+= " and ( "
					+ "( "
					+ "case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			// School "700" adds no school placeholder, so the school binding below is skipped for
			// it as well.
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS+= "and obj = '112') ";
			perselS += " ) ";
		}else if(HR111to119onlyschRBbool) {
			perselS+= " and ( "
					+ "( "
					+ "case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS+= "and (obj >= '111' and obj <= '119') ) ";
			perselS += " ) ";
		}else if (HRshowallschRBbool) {
			perselS += " and "
					+ "(case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end  = ? ";
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS += " ) ";
		}else if(HRshowteasubsRBbool) {//teachers and subs
			perselS+= " and ( "
					+ "( "
					+ "case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			if(!inschS.equals("700")) {
				perselS+="and "
						+ "case when length(site)=7 then substr(site,5) else substr(site,4) end  = ? ";
			}
			perselS+= "and obj = '112') ";
			// Rows with obj 123 match for every site, outside the district and school test.
			perselS+=" OR (obj = '123') ";
			perselS += " ) ";
		}else {//default to just teachers for school
			perselS += " and "
					+ "(case when length(site)=7 then substr(site,1,4) else substr(site,1,3) end = ? ";
			perselS += " ) ";
		}
		
		perselS+= " order by obj, func";
		perselS=perselS.trim();
		if(intmpcurrdateS == null) {
			intmpcurrdateS="";
		}
		intmpcurrdateS=intmpcurrdateS.trim();

		PreparedStatement ps = null;
		PCLDataLink plink = new PCLDataLink(inconn);
		ps = plink.prepareStatement(perselS, true);
		// Binding order must match the clause order above: date or year first, then district, then
		// school.
		int ndxI=1;
		if(!limitByYearBool) {
			ps.setString(ndxI, intmpcurrdateS);
			ndxI++;
		}else if(!byrS.equals("")) {
			ps.setString(ndxI, byrS);
			ndxI++;
		}
		ps.setString(ndxI, indistS);
		ndxI++;
		
		// Repeats the branch conditions above, so only a branch that added a school placeholder
		// gets inschS bound.
		if((HRshowteaonlyschRBbool || HRshowallschRBbool || HR111to119onlyschRBbool || HRshowteasubsRBbool) 
				&& !inschS.equals("700")) {
			ps.setString(ndxI, inschS);
			ndxI++;
		}

		return ps.executeQuery();
	}//end of getContractInformation method
	
	//-----------------------------------------------------------------------------
	//get Section Numbers - get list of section numbers that are available/taken
	//-----------------------------------------------------------------------------
	public ResultSet getSectionNumbers(String usedbasenameS, String schoolYearS, String indistS, String inschS, 
			boolean limitBySectionBool, String sectionnumberS, boolean excludeSchoolBool, PCLDataLink dlink) throws Exception{
		
		ResultSet sectRS = null;
		
		try {
			usedbasenameS = (usedbasenameS == null? "" : StringUtil.scrub(usedbasenameS.trim()));
			schoolYearS = (schoolYearS == null? "" : schoolYearS.trim());
			indistS = (indistS == null? "" : indistS.trim());
			inschS = (inschS == null? "" : inschS.trim());
			sectionnumberS = (sectionnumberS == null? "" : sectionnumberS.trim()); 
			
			// The table name is joined straight into the SQL, so only the scrubbed value is used
			// here.
			String sreadS = "select resection from "+usedbasenameS+" where "
					+ "reyear=? ";
			if(!indistS.equals("")) {
				sreadS += "and redistrict=? ";
			}
			
			if(!excludeSchoolBool) {//allow school to be specified
				if(!inschS.equals("")) {
					sreadS+=" and reschool=? ";
				}
			}else {//exclude school from search
				// In exclude mode the school is always bound, even when empty.
				sreadS+=" and reschool<>? ";
			}
			
			if(limitBySectionBool) {
				sreadS+="and resection=? ";
			}else {
				// Sorts sections by numeric value rather than as text.
				sreadS +="and (resection is not null and resection <> '') order by "
						+ "to_number(resection,'000000000000')";
			}

			PreparedStatement sectPS = dlink.prepareStatement(sreadS,false);
			sectPS.setString(1, schoolYearS);
			int ndxI = 2;
			if(!indistS.equals("")) {
				sectPS.setString(ndxI, indistS);
				ndxI+=1;
			}
			// Mirrors the school clause rules above, so the placeholder count matches.
			if((!excludeSchoolBool && !inschS.equals("")) || (excludeSchoolBool)) {
				sectPS.setString(ndxI, inschS);
				ndxI+=1;
			}
			if(limitBySectionBool) {
				sectPS.setString(ndxI, sectionnumberS);
				ndxI+=1;
			}
			
			sectRS = sectPS.executeQuery();
		}catch(Exception e) {
			e.printStackTrace();
		}

		return sectRS;
	}//end of getSectionNumbers method
	
	public /**
	 * Section number check is used as an inquiry service - when a user enters a 
	 * section number, it checks if the section is already in use.  If not, it
	 * returns an indication that the section is available for use.<br>
	 * <pre>
	 *  Vector headsV = new Vector(1,1);<br>
	 *  headsV.addElement("section");<br>
	 *  Vector dataV = new Vector(1,1);<br>
	 *  dataV.addElement("true");<br>
	 * </pre>
	 * 
	 * Otherwise return false for section available<br>
	 * dataV.addElement("false");
	 * @param section - section number entered by end user
	 * @return PamsData object containing true or false 
	 */
	
	PamsData isSectionUniquePD(String section, String indistS, String inschS, String usedbasenameS, 
			String schoolYearS, PCLDataLink dlink) throws Exception{
		
		ResultSet sectRS= getSectionNumbers(usedbasenameS,schoolYearS,indistS,inschS, true, 
				section, false, dlink);
		
		Vector headsV = new Vector(1,1);
		headsV.addElement("section");
		Vector dataV = new Vector(1,1);
				
		// A null result from a failed query is also reported as available.
		if (sectRS == null || !sectRS.first()) {
			//this means the section is available
			dataV.add("true");
		} else {
			//section number already used
			dataV.add("false");				
		}

		sectRS=null;
		
		return new PamsData(headsV,dataV);
	}//end of isSectionUniquePD method
	
	//-----------------------------------------------------------------------------
	//getLowestSchSectNum -get the lowest section number for the school
	//-----------------------------------------------------------------------------
	public ResultSet getLowestSchSectNum(String usedbasenameS, String schoolYearS, 
			String indistS, String inschS, PCLDataLink dlink) throws Exception{
		
		ResultSet rRS = null;
		try {
			
			usedbasenameS = StringUtil.scrub(usedbasenameS);
			schoolYearS = StringUtil.scrub(schoolYearS);
			indistS = StringUtil.scrub(indistS);
			inschS = StringUtil.scrub(inschS);//used as section prefix later in method
			
			// min on a text column gives the lowest value by text order, not numeric order.
			String sreadS = "select min(resection) as resection from "+usedbasenameS+" where "
					+ "reyear=? ";
			if(!indistS.equals("")) {
				sreadS += "and redistrict=? ";
			}
			if(!inschS.equals("")) {
				sreadS+="and reschool=? ";
			}
			sreadS = sreadS
					+ "and resection like ? "
					+ "and (resection is not null and resection <> '') ";

			PreparedStatement sectPS = dlink.prepareStatement(sreadS,false);
			sectPS.setString(1, schoolYearS);
			int ndxI = 2;
			if(!indistS.equals("")) {
				sectPS.setString(ndxI, indistS);
				ndxI+=1;
			}
			if(!inschS.equals("")) {
				sectPS.setString(ndxI, inschS);
				ndxI+=1;
			}
			// Sections are matched by the school code as a prefix, e.g. school "123" binds "123%".
			// An empty school binds "%", which matches every section.
			sectPS.setString(ndxI, inschS + "%");
			ndxI+=1;
			rRS = sectPS.executeQuery();
			
		}catch(Exception e) {
			e.printStackTrace();
		}

		return rRS;
	}//end of getLowestSchSectNum method
	
	//---------------------------------------------------------------------------------
	//readExistingRecord - read existing records
	//---------------------------------------------------------------------------------
	public PamsData readExistingrecord(int rowI, String myyrS, String mydistS, String myschS,
			boolean checkcurrsemonlyB, int colI, boolean checksectB, 
			String testsectS, Vector headV, String usedbasenameS, String s1S, String s2S, String s3S, String s4S,
			String myclasspdS, String myroomS, int s1colI, int s2colI,
			int s3colI, int s4colI, PCLDataLink dlink,String teaidS, String objfunctS,String coursenameS,
			String coursegdS,boolean procRoomBool) throws Exception {
			// Passes fixed defaults for the four extra parameters the Ext form takes.
			return readExistingrecordExt(rowI, myyrS, mydistS, myschS, checkcurrsemonlyB,
					colI, checksectB, 
					testsectS, headV, usedbasenameS,  s1S, s2S,  s3S,  s4S,  myclasspdS, 
					myroomS,  s1colI, s2colI, s3colI, s4colI,  dlink, teaidS, objfunctS,coursenameS,
					 coursegdS, procRoomBool, "", "false", false, false);
	}//end of readExistingrecord method

}//end of reMastEditorLogic
