/*
 * Builds one detail record of a student's special-education data in a district and returns it as a
 * single PamsData row. The lone method reads the student's specialed rows and keeps only the last
 * one in the query's order. It turns that row's stored codes into "code description" text using
 * lookup tables from manReader and a bundled manual file. Teacher name and the testing and
 * classroom accommodation lists come from further queries, and evaluation date and grade come from
 * isSped. Values are added to the row in the same order as the header names, so the two lists must
 * change together.
 */
package TalveLio.sped;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import resource.ResourceManager;

/**
 * Holds no state; all work is done in the static method below, which opens its own PCLDataLink
 * over the caller's connection.
 */
public class seSpedDetailDataLogic {

	
	/**
	 * Reads "sidno" and "district" from param, and a data row is added only when specialed has a
	 * row for them. Any exception is printed and whatever was built so far is returned, so a
	 * failure can leave an empty PamsData or a header with no rows.
	 */
	public static PamsData getSpedDetailData(Connection con, HashMap param, secAdd security){
		PCLDataLink dlink = new PCLDataLink(con);
		PamsData results=new PamsData();
		try{
			String sidno = (String) param.get("sidno");
			String district=(String) param.get("district");
			sidno=StringUtil.scrub(sidno);
			district=StringUtil.scrub(district);
			Vector dataV =null;
			// District and student are both fixed by the parameters, so the ordering puts the row
			// with the highest serefernum, and within it the latest sejurisenddate, last; only
			// that last row is used below.
			String mainSql="select * from specialed where sedistrict = ? and sesidno = ? order by sesidno, serefernum, sejurisenddate";
			PreparedStatement mainSt=dlink.prepareStatement(mainSql);
			mainSt.setString(1, district);
			mainSt.setString(2, sidno);
			ResultSet mainRs=mainSt.executeQuery();

			// Each name here pairs by position with one dataV.addElement call further down, from
			// selocalidnum through pdModifications. The last two columns hold nested PamsData
			// tables rather than strings.
			Vector headerV = new Vector(1, 1);
			headerV.addElement("localidnum");
			headerV.addElement("referno");
			headerV.addElement("source");
			headerV.addElement("screendesc");
			headerV.addElement("screendate");
			headerV.addElement("exitcode");
			headerV.addElement("exitdate");
			headerV.addElement("pecode");
			headerV.addElement("secode");
			headerV.addElement("EvalDate");
			headerV.addElement("iepteacher");
			headerV.addElement("spedGrade");
			headerV.addElement("iepdate");
			headerV.addElement("placement");
			headerV.addElement("model");
			headerV.addElement("agency");
			headerV.addElement("plan");
			headerV.addElement("test");
			headerV.addElement("inststart");
			headerV.addElement("instend");
			headerV.addElement("servcode1");
			headerV.addElement("servstart1");
			headerV.addElement("servend1");
			headerV.addElement("servcode2");
			headerV.addElement("servstart2");
			headerV.addElement("servend2");
			headerV.addElement("servcode3");
			headerV.addElement("servstart3");
			headerV.addElement("servend3");
			headerV.addElement("servcode4");
			headerV.addElement("servstart4");
			headerV.addElement("servend4");
			headerV.addElement("servcode5");
			headerV.addElement("servstart5");
			headerV.addElement("servend5");
			headerV.addElement("servcode6");
			headerV.addElement("servstart6");
			headerV.addElement("servend6");
			headerV.addElement("seaccomodations");
			headerV.addElement("seaccdescriptions");
			headerV.addElement("semodifications");
			headerV.addElement("semoddescriptions");
			headerV.addElement("pdAccommodations");
			headerV.addElement("pdModifications");
			results.set_HEADER(headerV);
			dataV=new Vector(1,1);
			
			//lookup tables
			manReader mr=new manReader(dlink);
			// Tables are loaded before knowing whether the student has a row. The Vector tables
			// hold text lines with a code before the first space, and the HashMaps are looked up
			// by the bare code.
			Vector assessmentcodesV= mr.getVector("assessmentprogram");
			Vector spedDescV = mr.getVector("sped_testing_1415");
			Vector	spedCatV = mr.getVector("sped_testing_category");
			HashMap requestsourceHM= mr.getHashMap("requestsource");
			HashMap screendecHM= mr.getHashMap("screendecision");
			HashMap exitreasonHM= mr.getHashMap("seexitreason");
			HashMap exceptHM= mr.getHashMap("exception");
			HashMap exceptdetailHM= mr.getHashMap("exception_detail");
			HashMap placementHM= mr.getHashMap("placement");
			HashMap agencyHM= mr.getHashMap("supservagency");
			HashMap ieptypeHM= mr.getHashMap("ieptype");
			HashMap servicesHM= mr.getHashMap("iepservices");
			//service models are read from the bundled manual file
			ResourceManager rm= new ResourceManager();
			// The service model table is read from the spedManual.txt resource through
			// ResourceManager's class loader, not from the database like the other tables.
			InputStream infile=rm.getClass().getResourceAsStream("/text/spedManual.txt");
			Vector modelV= mr.getVector("servicemodel", infile);
			PamsData pdAccommodations = new PamsData();
			PamsData pdModifications = new PamsData();
			// pHeader is shared as the header of both nested tables, and pRow is reused for every
			// accommodation row, which is why each add below stores a clone.
			Vector pHeader = new Vector();
			Vector pRow = new Vector();
			pHeader.add("code");
			pHeader.add("description");
			pdAccommodations.set_HEADER(pHeader);
			pdModifications.set_HEADER(pHeader);
			
			//if no results on main query don't return entire data row
			if(mainRs.last()){
				// mainRs.last() returns false on an empty result, which skips the whole block;
				// otherwise the cursor sits on the final row and every mainRs read below comes
				// from it.
				isSped	checkSped = new isSped(new java.util.Date(), con, sidno);
				
				String teacherNum=StringUtil.scrub(mainRs.getString("sespecteachiepnum"));
				// A nine-character teacher number is masked to its last four characters, e.g.
				// "123456789" becomes "XXX-XX-6789" via substring(5, 9).
				String teacher=teacherNum;
				if(teacher.length()==9)
					teacher="XXX-XX-"+teacher.substring(5, 9);
				String hrSql="select pefirstname, pelastname from personalinfo " +
				"where pedistrict = ? " +
				"and pessn = ?";
				// The lookup uses the unmasked teacherNum; a matching personalinfo row replaces
				// the masked value with "first last", otherwise the masked number is shown.
				PreparedStatement hrSt=dlink.prepareStatement(hrSql);
				hrSt.setString(1, district);
				hrSt.setString(2, teacherNum);
				ResultSet hrRs=hrSt.executeQuery();
				if(hrRs.first()){
					String lname=StringUtil.scrub(hrRs.getString("pelastname"));
					String fname=StringUtil.scrub(hrRs.getString("pefirstname"));
					teacher=fname+" "+lname;
				}else{
					if(teacher.length()==9)
						teacher="XXX-XX-"+teacher.substring(5, 9);
				}//end teacher block
				
				//spedAssessCode block
				String assessCode=StringUtil.scrub(mainRs.getString("seassesscode"));
				String description="";
				// Compares the first word of each assessment line with the stored code and stops
				// at the first match. For a line "12 Reading", code is "12" and description is
				// "Reading". With no match, or no space in the matching line, description stays
				// empty.
				for(int assessIdx=0;assessIdx<assessmentcodesV.size();assessIdx++){
					String code=StringUtil.scrub((String)assessmentcodesV.elementAt(assessIdx));
					if(code.indexOf(" ")>=0)
						code=code.substring(0, code.indexOf(" "));
					code = code.trim();
					
					if(code.equals(assessCode)){
						String temp=StringUtil.scrub((String)assessmentcodesV.elementAt(assessIdx));
						if(temp.indexOf(" ")>=0)
							description=temp.substring(temp.indexOf(" ")+1, temp.length());
						break;
					}//end if
				}//end for
				//end spedAssessCode block
				
				////////////////////////testing
				String accSql="select sacategory, saaccommodation from specialedaccommodations " +
				"where sadistrict = ? and sasidno = ? and satesting is true " +
				"order by saaccommodation";
				// Reads accommodations flagged for testing, ordered by code; the classroom query
				// further down reads the same table with the saclassroom flag.
				PreparedStatement accSt=dlink.prepareStatement(accSql);
				accSt.setString(1, district);
				accSt.setString(2, sidno);
				ResultSet accRs=accSt.executeQuery();
				StringBuilder accommodationCodesB = new StringBuilder();
				StringBuilder accommodationDescriptionsB = new StringBuilder();
				boolean first = true;
				// Each row adds its code to the code list and a "category:description" entry to
				// both the description text and the nested table.
				while(accRs.next()){
					String accommodation=StringUtil.scrub(accRs.getString("saaccommodation"));
					String category=StringUtil.scrub(accRs.getString("sacategory"));
					String catdescr="";
					String descr="";
					accommodationCodesB.append(accommodation).append(", ");
					for(int catIdx=0;catIdx<spedCatV.size();catIdx++){
						String line=(String)spedCatV.elementAt(catIdx);
						// Category lines carry a two-character code, and the description is the
						// text from the first space on. Every row whose category matches adds a
						// category heading, preceded by "<br>" for all but the first match, so two
						// rows in one category repeat the heading.
						String code=line.substring(0,2);
						if(category.equals(code)){
							catdescr=StringUtil.scrub(line.substring(line.indexOf(" "), line.length()));
							if(!first)
								accommodationDescriptionsB.append("<br>");
							accommodationDescriptionsB.append(catdescr).append(":");
							first=false;
							break;
						}//end if
					}//end for
					//NEXT IS AUTOMATICALLY APPENDED TO accommodationDescriptionsB
					for(int descIdx=0;descIdx<spedDescV.size();descIdx++){
						// Description lines carry a code up to the first space; a matched
						// description is appended after the heading with a trailing ", ".
						String line=(String)spedDescV.elementAt(descIdx);
						String code=line.substring(0,line.indexOf(" "));
						if(accommodation.equals(code)){
							descr=StringUtil.scrub(line.substring(line.indexOf(" "), line.length()));
							accommodationDescriptionsB.append(descr).append(", ");
							break;
						}//end if
					}//end for
					
					// pRow is cleared and refilled on every row, so the clone keeps earlier nested
					// rows from all pointing at the last row's values.
					pRow.clear();
					pRow.add(accommodation);
					pRow.add(catdescr+":"+descr);
					pdAccommodations.addRow((Vector)pRow.clone());
				}//end while
				// Removes only the comma of the final ", ", leaving the trailing space. For "A1,
				// B2, " (length 8) index 6 is deleted, giving "A1, B2 ".
				if(accommodationCodesB.length()>0)
					accommodationCodesB.deleteCharAt(accommodationCodesB.length()-2);
				if(accommodationDescriptionsB.length()>0)
					accommodationDescriptionsB.deleteCharAt(accommodationDescriptionsB.length()-2);
				//////////////////classroom
				String modSql="select sacategory, saaccommodation from specialedaccommodations " +
				"where sadistrict = ? and sasidno = ? and saclassroom is true " +
				"order by saaccommodation";
				// Same processing as the testing block, for accommodations flagged saclassroom;
				// first is reset so the first heading of this list gets no "<br>".
				PreparedStatement modSt=dlink.prepareStatement(modSql);
				modSt.setString(1, district);
				modSt.setString(2, sidno);
				ResultSet modRs=modSt.executeQuery();
				StringBuilder modificationCodesB = new StringBuilder();
				StringBuilder modificationDescriptionsB = new StringBuilder();
				first=true;
				while(modRs.next()){
					String modification=StringUtil.scrub(modRs.getString("saaccommodation"));
					String category=StringUtil.scrub(modRs.getString("sacategory"));
					String catdescr="";
					String descr="";
					modificationCodesB.append(modification).append(", ");
					for(int catIdx=0;catIdx<spedCatV.size();catIdx++){
						String line=(String)spedCatV.elementAt(catIdx);
						String code=line.substring(0,2);
						if(category.equals(code)){
							catdescr=StringUtil.scrub(line.substring(line.indexOf(" "), line.length()));
							if(!first)
								modificationDescriptionsB.append("<br>");
							modificationDescriptionsB.append(catdescr).append(":");
							first=false;
							break;
						}//end if
					}//end for
					//NEXT IS AUTOMATICALLY APPENDED TO modificationDescriptions
					for(int descIdx=0;descIdx<spedDescV.size();descIdx++){
						String line=(String)spedDescV.elementAt(descIdx);
						String code=line.substring(0,line.indexOf(" "));
						if(modification.equals(code)){
							descr=StringUtil.scrub(line.substring(line.indexOf(" "), line.length()));
							modificationDescriptionsB.append(descr).append(", ");
							break;
						}//end if
					}//end for
					
					pRow.clear();
					pRow.add(modification);
					pRow.add(catdescr+":"+descr);
					pdModifications.addRow((Vector)pRow.clone());
				}//end while
				if(modificationCodesB.length()>0)
					modificationCodesB.deleteCharAt(modificationCodesB.length()-2);
				if(modificationDescriptionsB.length()>0)
					modificationDescriptionsB.deleteCharAt(modificationDescriptionsB.length()-2);
				//start old modification code
				String mod1=StringUtil.scrub(mainRs.getString("semodifications1"));
				// Reads the five semodifications columns and joins the non-empty ones after the
				// first with commas, e.g. "A", "", "C" gives "A,C".
				String mod2=StringUtil.scrub(mainRs.getString("semodifications2"));
				String mod3=StringUtil.scrub(mainRs.getString("semodifications3"));
				String mod4=StringUtil.scrub(mainRs.getString("semodifications4"));
				String mod5=StringUtil.scrub(mainRs.getString("semodifications5"));
				if(!mod2.equals(""))
					mod2=","+mod2;
				if(!mod3.equals(""))
					mod3=","+mod3;
				if(!mod4.equals(""))
					mod4=","+mod4;
				if(!mod5.equals(""))
					mod5=","+mod5;
				String modifications=mod1+mod2+mod3+mod4+mod5;
				//end old modification code
				
				dataV.addElement(StringUtil.scrub(mainRs.getString("selocalidnum")));
				// The following adds follow the header order exactly; inserting or moving one
				// shifts every later column.
				dataV.addElement(StringUtil.scrub(mainRs.getString("serefernum")));
				// Single-character source codes are padded to two, e.g. "5" becomes "05", before
				// the map lookup. A code the map lacks appends the text "null", as Java string
				// concatenation does with a null value.
				String sesourcereqcode=StringUtil.scrub(mainRs.getString("sesourcereqcode"));
				if(!sesourcereqcode.equals("")){
					if(sesourcereqcode.length()<2)
						sesourcereqcode="0"+sesourcereqcode;
					sesourcereqcode=sesourcereqcode+" "+ requestsourceHM.get(sesourcereqcode);
				}//end if
				dataV.addElement(sesourcereqcode);
				String sescreendeccode=StringUtil.scrub(mainRs.getString("sescreendeccode"));
				if(!sescreendeccode.equals("")){
					sescreendeccode=sescreendeccode+" "+ screendecHM.get(sescreendeccode);
				}//end if
				dataV.addElement(sescreendeccode);
				dataV.addElement(StringUtil.scrub(mainRs.getString("sescreendecdate")));
				String sespprogexitcode=StringUtil.scrub(mainRs.getString("sespprogexitcode"));
				if(!sespprogexitcode.equals("")){
					sespprogexitcode=sespprogexitcode+" "+ exitreasonHM.get(sespprogexitcode);
				}//end if
				dataV.addElement(sespprogexitcode);
				dataV.addElement(StringUtil.scrub(mainRs.getString("seprogexitdate")));
				//PRIMEEXCEPT
				String exccode="";
				// A value with parentheses, such as "AB(1,2)", keeps "AB(" and looks up each
				// detail token under "AB-1", "AB-2" in the exception detail map. The final comma
				// is then replaced by ")". A value without parentheses is split on ";" and each
				// token is looked up in the exception map, each entry ending in ";".
				String seepe=StringUtil.scrub(mainRs.getString("seextendedprimeexcept"));
				if(seepe.contains("(")){
					String extC=seepe.substring(0, seepe.indexOf("("));
					exccode=extC+"(";
					String extDetail=seepe.substring(seepe.indexOf("(")+1, seepe.indexOf(")"));
					PCLPamsTokenizer pt=new PCLPamsTokenizer(extDetail, ",");
					int length=pt.countTokens();
					for(int i=0;i<=length;i++){
						String temp=pt.nextToken();
						String extD=extC+"-"+temp;
						exccode+=temp+" "+exceptdetailHM.get(extD)+",";
					}//end for
					if(exccode.endsWith(",")){
						exccode=exccode.substring(0,exccode.length()-1)+")";
					}//end if
				}else{
					PCLPamsTokenizer pt=new PCLPamsTokenizer(seepe, ";");
					int length=pt.countTokens();
					for(int i=0;i<length;i++){
						String temp=pt.nextToken();
						if(seepe.contains(temp)){
							exccode+=temp+" "+exceptHM.get(temp)+";";
						}//end if
					}//end for
				}//end if
				dataV.addElement(exccode);
				//SECODE
				exccode="";
				// Same parsing as the primary exception block, applied to the secondary exception
				// column.
				seepe=StringUtil.scrub(mainRs.getString("seextendedsecexcept"));
				if(seepe.contains("(")){
					String extC=seepe.substring(0, seepe.indexOf("("));
					exccode=extC+"(";
					String extDetail=seepe.substring(seepe.indexOf("(")+1, seepe.indexOf(")"));
					PCLPamsTokenizer pt=new PCLPamsTokenizer(extDetail, ",");
					int length=pt.countTokens();
					for(int i=0;i<=length;i++){
						String temp=pt.nextToken();
						String extD=extC+"-"+temp;
						exccode+=temp+" "+exceptdetailHM.get(extD)+",";
					}//end for
					if(exccode.endsWith(",")){
						exccode=exccode.substring(0,exccode.length()-1)+")";
					}//end if
				}else{
					PCLPamsTokenizer pt=new PCLPamsTokenizer(seepe, ";");
					int length=pt.countTokens();
					for(int i=0;i<length;i++){
						String temp=pt.nextToken();
						if(seepe.contains(temp)){
							exccode+=temp+" "+exceptHM.get(temp)+";";
						}//end if
					}//end for
				}//end if
				dataV.addElement(exccode);
				//EvalDate, iepTeacher, spedGrade block
				dataV.addElement(checkSped.getSpedStudentEvalDate(sidno));	//EvalDate
				dataV.addElement(teacher);	//iepTeacher
				String spedGrade = checkSped.getSpedStudentGrade(sidno);
				dataV.addElement(spedGrade);
				//end EvalDate, iepTeacher, spedGrade block
				dataV.addElement(StringUtil.scrub(mainRs.getString("seiepplccommeetdate")));

				// Placement code gets its description appended only when present; empty codes stay
				// empty.
				String seplacesrvdetermcode=StringUtil.scrub(mainRs.getString("seplacesrvdetermcode"));
				if(!seplacesrvdetermcode.equals("")){
					seplacesrvdetermcode=seplacesrvdetermcode+" "+ placementHM.get(seplacesrvdetermcode);
				}//end if
				dataV.addElement(seplacesrvdetermcode);

				//################Service Model#####################
				String sespecservmodelcode=StringUtil.scrub(mainRs.getString("sespecservmodelcode"));
				// Each model line is trimmed and its first word compared with the stored code; on
				// a match the whole line, code included, replaces the value, otherwise the bare
				// code is kept.
				if(!sespecservmodelcode.equals("")){
					for(int x=0;x<modelV.size();x++){
						String value = modelV.elementAt(x).toString().trim();
						String temp=value.substring(0,value.indexOf(" ")); 
						if(temp.equals(sespecservmodelcode)){
							sespecservmodelcode = value;
							break;
						}//end if
					}//end for
				}//end if
				//################Service Model#####################

				dataV.addElement(sespecservmodelcode);
				// Agency codes get the same single-character zero padding as the request source
				// before lookup, e.g. "3" looks up "03".
				String seservagencycode=StringUtil.scrub(mainRs.getString("seservagencycode"));
				if(!seservagencycode.equals("")){
					if(seservagencycode.length()<2)
						seservagencycode="0"+seservagencycode;
					seservagencycode=seservagencycode+" "+ agencyHM.get(seservagencycode);
				}//end if
				dataV.addElement(seservagencycode);
				
				// Plan code gets its description from the ieptype map when the code is not empty.
				String seservplanplace=StringUtil.scrub(mainRs.getString("seservplanplace"));
				if(!seservplanplace.equals("")){
					seservplanplace=seservplanplace+" "+ ieptypeHM.get(seservplanplace);
				}//end if
				dataV.addElement(seservplanplace);
				// Uses the assessment code and description found earlier; when no description was
				// found the value ends with a lone space.
				dataV.addElement(assessCode+" "+description);	//spedAssessCode block
				dataV.addElement(StringUtil.scrub(mainRs.getString("seservstartdate")));
				dataV.addElement(StringUtil.scrub(mainRs.getString("seservtermdate")));
				// Six service slots follow, each as code-with-description, start date and term
				// date; an empty code is added as an empty string.
				String servcode1=StringUtil.scrub(mainRs.getString("sesupspservcode1"));
				if(!servcode1.equals("")){
					String desc = (String)servicesHM.get(servcode1);
					servcode1=servcode1+" "+desc;
				}//end if
				dataV.addElement(servcode1);
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservstartdate1")));
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservtermdate1")));
				String servcode2=StringUtil.scrub(mainRs.getString("sesupspservcode2"));
				if(!servcode2.equals("")){
					String desc = (String)servicesHM.get(servcode2);
					servcode2=servcode2+" "+desc;
				}//end if
				dataV.addElement(servcode2);
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservstartdate2")));
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservtermdate2")));
				String servcode3=StringUtil.scrub(mainRs.getString("sesupspservcode3"));
				if(!servcode3.equals("")){
					String desc = (String)servicesHM.get(servcode3);
					servcode3=servcode3+" "+desc;
				}//end if
				dataV.addElement(servcode3);
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservstartdate3")));
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservtermdate3")));
				String servcode4=StringUtil.scrub(mainRs.getString("sesupspservcode4"));
				if(!servcode4.equals("")){
					String desc = (String)servicesHM.get(servcode4);
					servcode4=servcode4+" "+desc;
				}//end if
				dataV.addElement(servcode4);
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservstartdate4")));
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservtermdate4")));
				String servcode5=StringUtil.scrub(mainRs.getString("sesupspservcode5"));
				if(!servcode5.equals("")){
					String desc = (String)servicesHM.get(servcode5);
					servcode5=servcode5+" "+desc;
				}//end if
				dataV.addElement(servcode5);
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservstartdate5")));
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservtermdate5")));
				String servcode6=StringUtil.scrub(mainRs.getString("sesupspservcode6"));
					if(!servcode6.equals("")){
					String desc = (String)servicesHM.get(servcode6);
					servcode6=servcode6+" "+desc;
				}//end if
				dataV.addElement(servcode6);
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservstartdate6")));
				dataV.addElement(StringUtil.scrub(mainRs.getString("sesupservtermdate6")));
				// The four joined strings come from the two accommodation queries, testing first,
				// then classroom.
				dataV.addElement(accommodationCodesB.toString());
				dataV.addElement(accommodationDescriptionsB.toString());
				dataV.addElement(modificationCodesB.toString());
				dataV.addElement(modificationDescriptionsB.toString());
				dataV.addElement(pdAccommodations);
				dataV.addElement(pdModifications);
				// At most one row is ever added, built from the last specialed row.
				results.get_ROWS().addElement(dataV);
			}
		}catch(Exception e){e.printStackTrace();}
		// Returned in every case, including after a caught exception.
		return results;
	}
}
