/*
 * Builds filtered queries against the empt0001 employee transaction table and reshapes the rows
 * into report structures. readEmployeeRecordsByStartDate is the single query builder. The other
 * two public methods call it with a fixed column list, the MM/DD/YYYY date format and ordering by
 * etsdate,etedate. createStaffAbsenceVectorBySSN turns each row into a Vector of display strings,
 * optionally adding reason descriptions through getReasonDesc and getReasonDescriptions, which
 * read code lists with manReader. getEmployeeRecordsByStartDateSchHM queries every school listed
 * in a map and wraps each row in an empsByReason inside a PamsData with a fixed header list.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class peReadEmployeeTransactionRecords {

	
	/**
	 * Wraps the connection given to the constructor; every query in this class is prepared through
	 * it.
	 */
	PCLDataLink dlink;

	public empsByReason empsByRea;

	public peReadEmployeeTransactionRecords(Connection inconn) {

		dlink = new PCLDataLink(inconn);

	}

	/**
	 * Reads employee transaction records from empt0001 whose start date lies
	 * between startdateS and enddateS. Each blank filter argument is left out of
	 * the query; a school number of "ALL" does not filter by school.
	 * 
	 * @return
	 * @throws Exception
	 */
	public ResultSet readEmployeeRecordsByStartDate(String fieldsS, String startdateS, String enddateS, String dateformatS, String tssnS, String orderbyS,
			String schnumS, String distnumS, String subssnS, String teaidS, String subidS)
			throws Exception {

		ResultSet rRS = null;

		// Every argument is normalised the same way: null becomes empty and blanks are trimmed, so
		// the later tests only need equals("").
		if (fieldsS == null) {
			fieldsS = "";
		}
		fieldsS = fieldsS.trim();
		// An empty column list selects every column.
		if (fieldsS.equals("")) {
			fieldsS = "*";
		}

		if (startdateS == null) {
			startdateS = "";
		}
		startdateS = startdateS.trim();

		if (enddateS == null) {
			enddateS = "";
		}
		enddateS = enddateS.trim();
		
		if (dateformatS == null) {
			dateformatS = "";
		}
		dateformatS = dateformatS.trim();		

		if (tssnS == null) {
			tssnS = "";
		}
		tssnS = tssnS.trim();

		if (orderbyS == null) {
			orderbyS = "";
		}
		orderbyS = orderbyS.trim();

		if (schnumS == null) {
			schnumS = "";
		}
		schnumS = schnumS.trim();

		if (distnumS == null) {
			distnumS = "";
		}
		distnumS = distnumS.trim();

		if (subssnS == null) {
			subssnS = "";
		}
		subssnS = subssnS.trim();

		if (teaidS == null) {
			teaidS = "";
		}
		teaidS = teaidS.trim();

		if (subidS == null) {
			subidS = "";
		}
		subidS = subidS.trim();

		// The always-true 1=1 lets each optional filter below start with "and", whichever filters
		// are present.
		String selS = "select " + fieldsS + " from empt0001 where 1=1 ";

		// The date range is applied only when start, end and format are all non-blank; if any one
		// is blank, the query is not limited by date at all. Both ends of the range are inclusive.
		if (!startdateS.equals("") && !enddateS.equals("") && !dateformatS.equals("")) {

			selS = selS + "and (etsdate>=to_date(?,?) " + "and etsdate<=to_date(?,?)) ";
		}

		if (!distnumS.equals("")) {

			selS = selS + "and etdistrict=? ";
		}

		// A school number of "ALL" is treated like a blank one and adds no school filter.
		if (!(schnumS.equals("") || schnumS.equals("ALL"))) {

			selS = selS + "and etschool=? ";
		}

		if (!tssnS.equals("")) {

			selS = selS + "and etteassn=? ";
		}

		if (!subssnS.equals("")) {

			selS = selS + "and etsubssn=? ";
		}

		if (!teaidS.equals("")) {

			selS = selS + "and etstaffid=? ";
		}

		if (!subidS.equals("")) {

			selS = selS + "and etsubid=? ";
		}

		// Appended last so that it follows every where clause.
		if (!orderbyS.equals("")) {

			selS = selS + "order by " + orderbyS;

		}

		PreparedStatement rPS = dlink.prepareStatement(selS,true);

		// Parameters are bound in the order the clauses were appended, using the same tests;
		// changing one block without its matching clause shifts every later index. Example: with
		// dates, district and school set, indexes 1-4 take the dates and format, 5 the district
		// and 6 the school.
		int ndxI = 1;

		// Each to_date takes a value and the shared format, so the range uses four parameters.
		if (!startdateS.equals("") && !enddateS.equals("") && !dateformatS.equals("")) {

			rPS.setString(ndxI, startdateS);

			ndxI++;

			rPS.setString(ndxI, dateformatS);

			ndxI++;

			rPS.setString(ndxI, enddateS);

			ndxI++;

			rPS.setString(ndxI, dateformatS);

			ndxI++;

		}

		if (!distnumS.equals("")) {

			rPS.setString(ndxI, distnumS);

			ndxI++;

		}

		if (!(schnumS.equals("") || schnumS.equals("ALL"))) {

			rPS.setString(ndxI, schnumS);

			ndxI++;

		}

		if (!tssnS.equals("")) {

			rPS.setString(ndxI, tssnS);

			ndxI++;

		}

		if (!subssnS.equals("")) {

			rPS.setString(ndxI, subssnS);

			ndxI++;

		}

		if (!teaidS.equals("")) {

			rPS.setString(ndxI, teaidS);

			ndxI++;

		}

		if (!subidS.equals("")) {

			rPS.setString(ndxI, subidS);

			ndxI++;

		}

		// This method closes neither the statement nor the result set it returns.
		rRS = rPS.executeQuery();

		return rRS;

	}

	/**
	 * This returns a Vector of Vectors, one per absence record ordered by
	 * etsdate,etedate. Each inner vector holds:
	 * staff ssn or id, staff full name, start date, end date, days, hours,
	 * reason code (optionally with description), substitute ssn or id,
	 * substitute full name, school.
	 * 
	 * @return
	 * @throws Exception
	 */
	public Vector createStaffAbsenceVectorBySSN(String schnumS,String distnumS,  String tssnS, String startdateS, String enddateS, boolean storessnBool,
			boolean showreasondescBool, boolean truncRDescBool, int rdescTruncLenI) throws Exception {
		
		Vector cV;

		Vector returnV = new Vector(1, 1);

		// Only tssnS, school and district filter the query; the id filters are passed blank.
		ResultSet rRS = readEmployeeRecordsByStartDate(
		 " etteassn,etstaffid,etchar2 as cd,etsdate,etedate,etdays,ethrs" 
		+",etrcode,etsubssn,etsubid"
		+",etschool,etsublname,etsubfname,etsubmidname"
		+",etlname,etfname,etmidname ",startdateS, enddateS, "MM/DD/YYYY",tssnS," etsdate,etedate"
				,schnumS,distnumS, "", "", "");

		
		
		// first() returns false on an empty result, which leaves returnV empty. In JDBC, first()
		// needs a scrollable result set.
		if (rRS != null && rRS.first()) {

			do {

				String etteassnS=rRS.getString("etteassn");
				String etteaidS=rRS.getString("etstaffid");
				
				String elnameS=rRS.getString("etlname");
				String efnameS=rRS.getString("etfname");
				String emidnameS=rRS.getString("etmidname");
				
				
				String esdateS=rRS.getString("etsdate");
				String eedateS=rRS.getString("etedate");
				String edaysS=rRS.getString("etdays");
				String ehrsS=rRS.getString("ethrs");
				String ereasoncdS=rRS.getString("etrcode");
				
				String etsubidS=rRS.getString("etsubid");
				String etsubssnS=rRS.getString("etsubssn");
				String etsublnameS=rRS.getString("etsublname");
				String etsubfnameS=rRS.getString("etsubfname");
				String etsubmidnameS=rRS.getString("etsubmidname");
				
				String eschnumS=rRS.getString("etschool");
				
				
				
				// Every column read is normalised to a trimmed, non-null string.
				if (etteassnS==null) {etteassnS="";}
				etteassnS=etteassnS.trim();
				
				if (etteaidS==null) {etteaidS="";}
				etteaidS=etteaidS.trim();
				
				if (elnameS==null) {elnameS="";}
				elnameS=elnameS.trim();
				
				if (efnameS==null) {efnameS="";}
				efnameS=efnameS.trim();
				
				if (emidnameS==null) {emidnameS="";}
				emidnameS=emidnameS.trim();
				
				if (esdateS==null) {esdateS="";}
				esdateS=esdateS.trim();
				
				if (eedateS==null) {eedateS="";}
				eedateS=eedateS.trim();
				
				if (edaysS==null) {edaysS="";}
				edaysS=edaysS.trim();
				
				if (ehrsS==null) {ehrsS="";}
				ehrsS=ehrsS.trim();
				
				if (ereasoncdS==null) {ereasoncdS="";}
				ereasoncdS=ereasoncdS.trim();

				if (etsubidS==null) {etsubidS="";}
				etsubidS=etsubidS.trim();
				
				if (etsubssnS==null) {etsubssnS="";}
				etsubssnS=etsubssnS.trim();
				
				if (etsublnameS==null) {etsublnameS="";}
				etsublnameS=etsublnameS.trim();
				
				if (etsubfnameS==null) {etsubfnameS="";}
				etsubfnameS=etsubfnameS.trim();
				
				if (etsubmidnameS==null) {etsubmidnameS="";}
				etsubmidnameS=etsubmidnameS.trim();
				
				if (eschnumS==null) {eschnumS="";}
				eschnumS=eschnumS.trim();
				
				
				// Days and hours are forced into a decimal form: blank or non-positive values
				// become 0.0, and whole numbers gain ".0". For example "3" becomes "3.0", "-1"
				// becomes "0.0" and "2.5" stays. Float.valueOf throws on text that is not a
				// number, which ends the whole call.
				if (edaysS.equals("")){edaysS="0.0";}
				if (ehrsS.equals("")){ehrsS="0.0";}
				
				float edaysF=0f;
				float ehrsF=0f;
				
				edaysF=Float.valueOf(edaysS).floatValue();
				ehrsF=Float.valueOf(ehrsS).floatValue();
				
				if (edaysF<=0f) {edaysS="0.0";}
				if (ehrsF<=0f) {ehrsS="0.0";}
				
				if (edaysS.indexOf(".",0)<0) {edaysS=edaysS+".0";}
				if (ehrsS.indexOf(".",0)<0) {ehrsS=ehrsS+".0";}
				
               cV = new Vector(1, 1);
               
               // storessnBool chooses the ssn columns for both the staff member and the
               // substitute. Otherwise both are stored by id.
               if (storessnBool) {
            	   
            	   cV.addElement(etteassnS);
               }
               else
               {
            	   cV.addElement(etteaidS);
               }
               
               // Name is last, first and middle joined by spaces. The trim removes trailing blanks
               // when the middle name is empty, but a blank first name still leaves a double space
               // inside.
               cV.addElement((elnameS+" "+efnameS+" "+emidnameS).trim());
				
				
				cV.addElement(esdateS);
				cV.addElement(eedateS);
				cV.addElement(edaysS);
				cV.addElement(ehrsS);
				
				// With descriptions on, the value becomes "code description"; an unknown code
				// leaves only the code. Truncation applies only in this case and cuts the combined
				// text. For example, a length of 10 turns "SK Sick leave" into "SK Sick le".
				if (showreasondescBool) {
					
					ereasoncdS=ereasoncdS+" "+getReasonDesc(ereasoncdS, distnumS);
					ereasoncdS=ereasoncdS.trim();
					
				if (truncRDescBool) {
					
				  if (ereasoncdS.length()>rdescTruncLenI) {
					  
					  try{ereasoncdS=ereasoncdS.substring(0, rdescTruncLenI);} 
					  catch (Exception substringerr) {
						  
					  }
				  }
			    }
			}
				
				cV.addElement(ereasoncdS);
				
				if (storessnBool) {
					cV.addElement(etsubssnS);
				}
				else {
					cV.addElement(etsubidS);
				}
				
				cV.addElement((etsublnameS+" "+etsubfnameS+" "+etsubmidnameS).trim());
				
				cV.addElement(eschnumS);

				// Each inner Vector holds ten elements in the order listed in the method comment.
				returnV.addElement(cV);

				cV=null;

			} while (rRS.next());

		} // end if

		if (returnV == null) {
			returnV = new Vector(1, 1);
		}

		return returnV;
	}

	

	
	
	/**
	 * Looks up one code in the district's description map. A blank code returns "" without reading
	 * any lists, and an unknown code also gives "". The map is rebuilt on every call.
	 */
	public String getReasonDesc(String reasoncodeS,String distnumS) throws Exception{
		
		String descS;
		
		if (reasoncodeS==null) {reasoncodeS="";}
		reasoncodeS=reasoncodeS.trim();
		if (reasoncodeS.equals("")) {
			return "";
		}
		
		HashMap descHM=getReasonDescriptions(distnumS);
		descS=(String)descHM.get(reasoncodeS);
		if (descS==null) {descS="";}
		descS=descS.trim();
		
	return descS;	
	}
	
	public HashMap getReasonDescriptions(String distnumS) throws Exception{
		
		// Entries are "code description" strings; the district's own list is
		// used when present, otherwise the general list.
		
		if (distnumS==null) {distnumS="";}
		distnumS=distnumS.trim();
		
		// The district list key is the base name plus the trimmed district number; for example,
		// district 12 gives emp_absence_code_12.
		String rindexS="emp_absence_code_"+distnumS;
		
		manReader mr=new manReader();
		
		Vector codesV=mr.getVector(rindexS);
		
		// A missing or empty district list falls back to the general list, and a missing general
		// list gives an empty map.
		if (codesV==null || codesV.size()<1) {
			
			codesV=mr.getVector("emp_absence_code");
			
		}
		
		if (codesV==null) {
			codesV=new Vector(1,1);
		}
		
		HashMap rHM=new HashMap();
		
		for (int cI=0;cI<codesV.size();cI++) {
			
			String cdescS=codesV.elementAt(cI).toString();
			if (cdescS==null) {cdescS="";}
			cdescS=cdescS.trim();
			
			if (!cdescS.equals("")) {
				
				// The code is the text before the first space and the description is everything
				// after it, both trimmed. An entry with no space is skipped, and a repeated code
				// keeps the last entry's description. Example: "SK  Sick leave" maps SK to "Sick
				// leave".
				int spclocI=cdescS.indexOf(" ", 0);
				
				if (spclocI>-1) {
					
					String codeS=cdescS.substring(0, spclocI);
					String descS=cdescS.substring(spclocI);
					codeS=codeS.trim();
					descS=descS.trim();
				rHM.put(codeS, descS);	
				}
			} //end if
			
		} //end for
		
		
		
		
	return rHM;	
	}
	
	
	
	/**
	 * Returns a PamsData with sixteen header names and one single-element Vector per transaction
	 * row, each holding an empsByReason. HashMap iteration order is not fixed, so rows from
	 * different keys come out in no set order. Within one school, rows are ordered by start and
	 * end date.
	 */
	public PamsData getEmployeeRecordsByStartDateSchHM(String distS, HashMap schHM, String startdateS, String enddateS) throws Exception {

		
		String pdistS;
		
		Vector headersV=new Vector(1,1);
		Vector dataV=new Vector(1,1);
		
		String schnumS;
		
		Vector tmpV;
		
		headersV.addElement("school");
		
		headersV.addElement("etteassn");
		headersV.addElement("etlname");
		headersV.addElement("etfname");
		headersV.addElement("etmidname");
		
		headersV.addElement("etstaffid");
		
		headersV.addElement("etsubssn");
		headersV.addElement("etsublname");
		headersV.addElement("etsubfname");
		headersV.addElement("etsubmidname");
		headersV.addElement("etsubid");
		
		headersV.addElement("etsdate");
		headersV.addElement("etedate");
		headersV.addElement("etdays");
		headersV.addElement("ethrs");
		
		headersV.addElement("etrcode");
		
		Iterator it = schHM.keySet().iterator();
		
		while (it.hasNext()) {
			
			pdistS = it.next().toString();
			if (pdistS==null) {pdistS="";}
			pdistS=pdistS.trim();
			
			// The key is trimmed before the lookup, so a key with surrounding blanks finds no list
			// and is skipped.
			Vector schsV=(Vector)schHM.get(pdistS);
			if (schsV==null) {schsV=new Vector(1,1);}
			
			for (int sI=0;sI<schsV.size();sI++) {
				
				 schnumS=schsV.elementAt(sI).toString();
				if (schnumS==null) {schnumS="";}
				schnumS=schnumS.trim();
				
				if (!schnumS.equals("")) {
					
			// Every school is queried with the distS argument as its district, not with the map
			// key, and with no staff filter.
			ResultSet tRS=readEmployeeRecordsByStartDate(" etteassn,etlname,etfname,etmidname,etstaffid"
				+",etsubssn,etsublname,etsubfname,etsubmidname,etsubid"
					 +",etsdate,etedate,etdays,ethrs,etrcode "
					,startdateS,enddateS,"MM/DD/YYYY","", " etsdate,etedate"
				,schnumS,distS, "", "", "");
			
			if (tRS!=null &&tRS.first()) {
				
				tmpV=new Vector(1,1);
				
				 empsByReason ebr=new empsByReason();

					do {

						 // A fresh object is made for each row; its setters null-convert and trim
						 // the values and reformat the dates.
						 ebr=new empsByReason();

						ebr.setSchoolS(schnumS);

						ebr.setTssnS(tRS.getString("etteassn"));
						ebr.setTlnameS(tRS.getString("etlname"));
						ebr.setTfnameS(tRS.getString("etfname"));
						ebr.setTmnameS(tRS.getString("etmidname"));

						ebr.setTidS(tRS.getString("etstaffid"));

						ebr.setSssnS(tRS.getString("etsubssn"));
						ebr.setSlnameS(tRS.getString("etsublname"));
						ebr.setSfnameS(tRS.getString("etsubfname"));
						ebr.setSmnameS(tRS.getString("etsubmidname"));
						ebr.setSidS(tRS.getString("etsubid"));

						ebr.setSdateS(tRS.getString("etsdate"));
						ebr.setEdateS(tRS.getString("etedate"));
						ebr.setDaysS(tRS.getString("etdays"));
						ebr.setHoursS(tRS.getString("ethrs"));
						ebr.setRcodeS(tRS.getString("etrcode"));
						
						tmpV=new Vector(1,1);
						tmpV.addElement(ebr);

						// The clone is shallow and only copies the one-element Vector that holds
						// this row's object.
						dataV.add((Vector)(tmpV.clone()));

						tmpV=null;
						

			} while (tRS.next());
			
			ebr=null;
			
		} //end if RS
	  } //end if number
	} //end loop school HM
	
 } //end loop Dist HM
		
		
		PamsData pdata=new PamsData(headersV,dataV);

		return pdata;
	}

	/**
	 * Outside code needs an enclosing instance to create the inner class, and this method supplies
	 * one.
	 */
	public empsByReason newEmpsByReason() {
		return new empsByReason();
	}

	/**
	 * Holds one transaction row as strings that start empty. The t-prefixed fields are set from
	 * staff columns and the s-prefixed ones from substitute columns. Most setters pass the value
	 * through convertNulls, so those getters never return null. setRecnumS, setDoctorS and
	 * setSubfundcodeS store the value unchanged.
	 */
	public class empsByReason {

		String tssnS="";
		String tlnameS="";
		String tfnameS="";
		String tmnameS="";
		String tidS="";

		String sssnS="";
		String slnameS="";
		String sfnameS="";
		String smnameS="";
		String sidS="";

		String sdateS="";
		String edateS="";
		String daysS="";
		String hoursS="";
		String rcodeS="";
		String schoolS="";
		String recnumS="";
		String doctorS="";
		String subfundcodeS="";
		
		public String getRecnumS() {
			return recnumS;
		}

		public void setRecnumS(String recnumS) {
			this.recnumS = recnumS;
		}

		public String getSchoolS() {
			return schoolS;
		}

		public void setSchoolS(String schoolS) {
			
			schoolS=convertNulls(schoolS);
			this.schoolS = schoolS;
		}

		public String getDaysS() {
			return daysS;
		}

		public void setDaysS(String daysS) {
			
			daysS = convertNulls(daysS);
			this.daysS = daysS;
		}

		public String getEdateS() {
			return edateS;
		}

		/**
		 * Stores a yyyy-mm-dd value as mm/dd/yyyy; a non-blank value of any other length becomes
		 * "". A blank value skips formatting. Any exception is only printed, and the trimmed value
		 * is kept.
		 */
		public void setEdateS(String edateS) {
			
			edateS=convertNulls(edateS);
			
			try{if (!edateS.equals("")) {
				  edateS=formatdate(edateS);
			  }}
			 catch (Exception formdate) {
				 formdate.printStackTrace();
			 }
			this.edateS = edateS;
		}

		public String getHoursS() {
			return hoursS;
		}

		public void setHoursS(String hoursS) {
			
			hoursS=convertNulls(hoursS);
			this.hoursS = hoursS;
		}

		public String getRcodeS() {
			return rcodeS;
		}

		public void setRcodeS(String rcodeS) {
			
			rcodeS= convertNulls(rcodeS);
			this.rcodeS = rcodeS;
		}

		public String getSdateS() {
			return sdateS;
		}

		/**
		 * Uses the same conversion as setEdateS.
		 */
		public void setSdateS(String sdateS) {
			
			sdateS=convertNulls(sdateS);
			
			 try{
			  if (!sdateS.equals("")) {
				  sdateS=formatdate(sdateS);
			  }
			 }
			 catch (Exception formdate) {
				 formdate.printStackTrace();
			 }
			
			this.sdateS = sdateS;
		}

		public String getSfnameS() {
			return sfnameS;
		}

		public void setSfnameS(String sfnameS) {
			
			sfnameS= convertNulls(sfnameS);
			this.sfnameS = sfnameS;
		}

		public String getSidS() {
			return sidS;
		}

		public void setSidS(String sidS) {
			
			sidS=convertNulls(sidS);
			this.sidS = sidS;
		}

		public String getSlnameS() {
			return slnameS;
		}

		public void setSlnameS(String slnameS) {
			
			slnameS=convertNulls(slnameS);
			this.slnameS = slnameS;
		}

		public String getSmnameS() {
			return smnameS;
		}

		public void setSmnameS(String smnameS) {
			
			smnameS=convertNulls(smnameS);
			this.smnameS = smnameS;
		}

		public String getSssnS() {
			return sssnS;
		}

		public void setSssnS(String sssnS) {
			
			sssnS=convertNulls(sssnS);
			this.sssnS = sssnS;
		}

		public String getTfnameS() {
			return tfnameS;
		}

		public void setTfnameS(String tfnameS) {
			
			tfnameS=convertNulls(tfnameS);
			this.tfnameS = tfnameS;
		}

		public String getTidS() {
			return tidS;
		}

		public void setTidS(String tidS) {
			
			tidS=convertNulls(tidS);
			this.tidS = tidS;
		}

		public String getTlnameS() {
			return tlnameS;
		}

		public void setTlnameS(String tlnameS) {
			
			tlnameS=convertNulls(tlnameS);
			this.tlnameS = tlnameS;
		}

		public String getTmnameS() {
			return tmnameS;
		}

		public void setTmnameS(String tmnameS) {
			
			tmnameS=convertNulls(tmnameS);
			this.tmnameS = tmnameS;
		}

		public String getTssnS() {
			return tssnS;
		}

		public void setTssnS(String tssnS) {
			
			tssnS=convertNulls(tssnS);					
			this.tssnS = tssnS;
		}

		public String getDoctorS() {
			return doctorS;
		}

		public void setDoctorS(String doctorS) {
			this.doctorS = doctorS;
		}

		public String getSubfundcodeS() {
			return subfundcodeS;
		}

		public void setSubfundcodeS(String subfundcodeS) {
			this.subfundcodeS = subfundcodeS;
		}

		
	}

	/**
	 * Maps null to "" and trims any other value.
	 */
	public String convertNulls(String invalueS) {
		String retS = invalueS;
		if (retS == null) {
			retS = "";
		}
		retS = retS.trim();
		return retS;
	}
	
	// Converts a yyyy-mm-dd date to mm/dd/yyyy; anything not 10 characters long gives "".
	public String formatdate(String indateS) throws Exception {

		String returndateS="";
		
		if (indateS==null) { indateS="";}
		indateS=indateS.trim();
		
		// Only the length is checked, not the separators. Characters 0-3 become the year, 5-6 the
		// month and 8-9 the day, so the fifth and eighth characters are dropped whatever they are.
		if (!indateS.equals("") && indateS.length()==10) {
			
			String yrS=indateS.substring(0, 4);
			String monthS=indateS.substring(5, 7);
			String dayS=indateS.substring(8);
			
			returndateS=monthS+"/"+dayS+"/"+yrS;					
			
		}
		
		return returndateS;
		
	}

}
