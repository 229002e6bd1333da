/*
 * Builds a comma-delimited export of adults who currently hold a site position in one district.
 * getAdultData queries people joined to their positions, keeps only positions whose dates bracket
 * today, optionally narrows them to the schools given through setschoollist, cleans each text
 * value, and returns a PamsData holding a header and matching rows. writeOutFile then writes such
 * a header vector and row vectors to disk, joined by the same delimiter. setschoollist and
 * setAddSiteidElem must be called before getAdultData, which reads both fields. Most failures are
 * printed and swallowed, so callers get empty or partial results rather than exceptions.
 */
package TalveLio.exports;

import TalveLio.misc.PCLAsciiCharacterTest;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscGetSponsorSchools;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MCSAdultExportCronLogic{

	                      //String Variables
		             private String yearS = "";
		             /**
		              * Used both to join fields in writeOutFile and as the character
		              * removeDelimiter replaces, so no exported value can split into extra fields.
		              */
		             private String delimiterS =",";
		             private PCLDataLink dlink = null;
		             private secAdd secadd = null;
		             private String district = "";
		             private String zacharyS = "067";
		             /**
		              * Comma-separated school codes, each optionally wrapped in single quotes;
		              * parseSchoolList turns it into the values bound in getAdultData, and an
		              * empty list means no school filter.
		              */
		             private String schoollistS = "";
		             /**
		              * Compared with exactly "true", so "TRUE" or "yes" leaves the SiteID column
		              * out.
		              */
		             private String addsiteIdelemS = "false";
				             

		                     //Headers
		             private String siteidHeaderS = "SiteID";
			          private String statusHeaderS = "Status";

	/**
	 * Only the district is used later; getAdultData binds it into its query as the prefix to strip
	 * from site codes.
	 */
	public MCSAdultExportCronLogic(PCLDataLink dlink, String schoolYearS, String district){
		
		try{
		Timestamp timestamp = new Timestamp(System.currentTimeMillis());
		System.out.println("INSIDE MCSAdultExportCronLogic version:  " +getVersion());
		System.out.println("[STARTED AT : "+timestamp+"]");
		} catch (Exception e){ e.printStackTrace(); }
		
		this.district = district;
		
		try{
			yearS = schoolYearS;	
		} catch (Exception e){ e.printStackTrace(); }
		
	}
	
	/**
	 * The yearS and currentdateS arguments are not read; the date window comes from the database's
	 * current_date, and the district comes from the constructor.
	 */
	public PamsData getAdultData(String yearS, String currentdateS, PCLDataLink dlink) throws Exception{
		

			         PamsData infoPD= new PamsData();
			         Vector headV = new Vector(1,1);
			         headV.addElement("LASTNAME");
			         headV.addElement("FIRSTNAME");
			         headV.addElement("MIDDLENAME");
			         headV.addElement("SITECODE");
			         headV.addElement("POSID");
			         headV.addElement("DistrictID");
			         headV.addElement("STATUS");
			         headV.addElement("ACTIVE");
			         // The header can get a ninth SiteID column, and each row built below then
			         // gets a matching ninth value.
			         if (addsiteIdelemS.equals("true")){
				         headV.addElement(siteidHeaderS);
			         }
			         // The header is always set before the query runs, so even when the query
			         // fails the result carries a header and no rows.
			         infoPD.set_HEADER( (Vector) headV.clone() );
			         headV = null;

	            //Start Critical Operation 
	   		   try{

	   			   Date curdate = new Date();
	   			   Vector dataV = new Vector(1,1);

			      // distinct covers every selected column, including school and the dates, so a
			      // person holding positions at two sites yields two rows. A position whose
			      // enddate is today is already excluded. The substring drops the district prefix
			      // from site; with district "123", site "123045" becomes "045".
			      String selS = "select distinct personalinfo.recnum as precnum, pelastname,pefirstname, pemiddlename,pedistrict, pesid," +
			      		"substring(site,length(?)+1) as school,begindate,enddate " +
			      		"from personalinfo " +
			      		"join pesitpos on (ref = personalinfo.recnum " +
			      		"and ((begindate is null or begindate<=current_date) " +
				      		"and (enddate is null or enddate>current_date)) ) " +
				      		"where pedistrict=? ";
			      // Filtering on the expression rather than the alias school means it repeats the
			      // substring and needs its own district parameter.
			      Vector schoolsV = parseSchoolList(schoollistS);
			      if (!schoolsV.isEmpty()){
				      StringBuffer inS = new StringBuffer();
				      for (int sI = 0; sI < schoolsV.size(); sI++){
					      if (sI > 0){ inS.append(","); }
					      inS.append("?");
				      }
				      selS += "and substring(site,length(?)+1) in (" + inS.toString() + ") ";
			      }
			      System.out.println("SQL ==> \n" + selS);

			      // Parameter order follows the ? marks: 1 is the select substring, 2 is
			      // pedistrict, 3 is the filter substring, then one per school from 4 on. With
			      // schools "045" and "046" they land in 4 and 5.
			      PreparedStatement pPS = dlink.prepareStatement(selS, false);
			      pPS.setString(1, district);
			      pPS.setString(2, district);
			      if (!schoolsV.isEmpty()){
				      pPS.setString(3, district);
				      for (int sI = 0; sI < schoolsV.size(); sI++){
					      pPS.setString(4 + sI, (String) schoolsV.elementAt(sI));
				      }
			      }
			      ResultSet pRS = pPS.executeQuery();
			      if (pRS != null){
				      
				      pRS.beforeFirst();
				      while(pRS.next()){
					      // Each value is scrubbed, then commas become spaces, then validateData
					      // drops disallowed characters; "Smith,Jr" reaches validateData as "Smith
					      // Jr".
					      String posid = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pesid") )) );
			                      String lnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pelastname") )) );
			                      String fnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pefirstname") )) );
			                      String midnameS = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("pemiddlename") )) );
			                      String sitecode = validateData(removeDelimiter(StringUtil.scrub(pRS.getString("school") )) );
			                      
			                      Vector tmpV = new Vector(1,1);
			                      // Values are added in the header's order; the position id fills
			                      // both POSID and DistrictID, and STATUS and ACTIVE are
			                      // constants.
			                      tmpV.addElement(lnameS);
			                      tmpV.addElement(fnameS);
			                      tmpV.addElement(midnameS);
			                      tmpV.addElement(sitecode);
			                      tmpV.addElement(posid);
			                      tmpV.addElement(posid);
			                      tmpV.addElement("Adults");
			                      tmpV.addElement("1");
			                      // Checked with the same flag as the header, so row length always
			                      // matches header length, eight or nine.
			                      if (addsiteIdelemS.equals("true")){
				                      tmpV.addElement(sitecode);
			                      }
			                      dataV.add( (Vector) tmpV.clone() );
			                      tmpV = null;
				      }
			      }
		   		 try{
			   		  pRS.close();
			   		  pRS = null;
			  	 } catch (Exception e){ }
			              
			      infoPD.set_ROWS( (Vector) dataV.clone() );

			      headV = null;
			      dataV = null;
				      
		   	} catch (Exception e){ e.printStackTrace(); }
			         
		   	// After any failure in the query block this still returns, with rows unset or as far
		   	// as they were collected.
		   	return infoPD; 
	      }
	
	/**
	 * Groups sponsor school rows by district: element 0 is the district and element 1 the school,
	 * both trimmed. Rows with either blank are skipped and a school is listed once per district.
	 * Rows (A,1),(A,2),(A,1),(B,3) give A to [1,2] and B to [3], in the order the query sorts
	 * them.
	 */
	public HashMap getDistSchoolsHMap(String schoolYearS, PCLDataLink dlink) throws Exception{
		HashMap dsHM = new HashMap();

						   try{

						       if (schoolYearS == null){ schoolYearS = "";}
						       schoolYearS = schoolYearS.trim();
						       
						       miscGetSponsorSchools sps = new miscGetSponsorSchools();
						       Vector distsschsV = sps.readSponsorSchoolNumbers(dlink.getConnection(), schoolYearS,"", " order by spdistrict,spschool ");
						       sps = null;

						       if (distsschsV == null){ distsschsV = new Vector(1,1); }
						       if (!distsschsV.isEmpty()){
							       for (int dI=0;dI < distsschsV.size();dI++){
								       Vector infoV = (Vector) distsschsV.elementAt(dI);
								       if (infoV == null){ infoV = new Vector(1,1); }
   							    	       try{
							    		       // A row with fewer than two elements, or a null one,
							    		       // throws here and is caught below, so only that row
							    		       // is lost.
							    		       String distS = infoV.elementAt(0).toString();
							    		       String schS = infoV.elementAt(1).toString();					    			    		
							    		       if (distS == null){ distS = ""; }
							    		       distS = distS.trim();
							    		       if (schS == null){ schS = ""; }
							    		       schS = schS.trim();
							    		       if (!distS.equals("") && !schS.equals("")){
								    		       if ( !dsHM.containsKey(distS) ){
								    			       Vector schsV = new Vector(1,1);
								    			       schsV.addElement(schS);
								    			       dsHM.put(distS, (Vector) schsV.clone());
								    			       schsV = null;
								    		       } else {
								    			       // Later schools are added to the stored vector in
								    			       // place; the put that follows stores the same object
								    			       // again.
								    			       Vector schsV = (Vector) dsHM.get(distS);
								    			       if (!schsV.contains(schS)){
								    				       schsV.addElement(schS); 			    				       
								    				       dsHM.put(distS, schsV);
								    			       }
								    		       }
							    		       } // close !distS.equals("")  && !schS.equals("")
							    	      } catch (Exception parseinfo){ parseinfo.printStackTrace(); }			    				    	       
							} // close loop through the school list Vector			    	       
						} // close !distsschsV.isEmpty()       
					} catch (Exception disschmap){ disschmap.printStackTrace();	}

		return dsHM;
	}
	
	/**
	 * Replaces every comma with a space, then trims; " a,b,c " becomes "a b c". Null or blank
	 * input gives "", and input without a comma comes back untrimmed.
	 */
	public String removeDelimiter(String changevalS) throws Exception{
		String newstrS = changevalS;

		try{
			changevalS = (changevalS == null ? "" : changevalS.trim() );
			if (changevalS.equals("")){ return ""; }
			
			// The number of characters cut at each match, equal to the one-character delimiter.
			int remcharlenI = 1;
			
	   		 // - find out if there is a delimeter in the string
	   		 try{
	   			 if (changevalS.indexOf(delimiterS, 0)> -1){
	   				
	   				 do {
	   					 String fpartS = "";
	   					 String lpartS = "";
	   					 // Each pass searches from the start again and removes only the first
	   					 // comma, so the loop ends once no comma is left.
	   					 fpartS=changevalS.substring(0,changevalS.indexOf(delimiterS,0));
	   					 lpartS=changevalS.substring(changevalS.indexOf(delimiterS,0)+remcharlenI,changevalS.length());
	   					 changevalS=fpartS+" "+lpartS;					
	   				 } while(changevalS.indexOf(delimiterS,0)>-1);
	   				 newstrS=changevalS;
	   			 }
	   		 }catch(Exception e){
	   			  e.printStackTrace();
	   		 }

			newstrS = (newstrS == null ? "" : newstrS.trim() );
  	     	} catch (Exception e){ e.printStackTrace(); }
		return newstrS;
	}
	
	/**
	 * The file name is exportpathS joined directly to outfilenameS, so the path must already end
	 * with a separator. Values are written unquoted, which relies on the commas having been
	 * removed earlier.
	 */
	public void writeOutFile(Vector infoV, Vector headV, String outfilenameS, String exportpathS, String filetypeS) throws Exception{
		
		try{		
		   	String fileName = exportpathS + outfilenameS;
		        fileName = (fileName == null ? "" : fileName.trim() );
			   
			// Constructing the FileWriter creates or truncates the file, so createNewFile finds it
			// already there; the isFile check then confirms a regular file was opened.
			FileWriter myFile = new FileWriter(fileName);
			File outPut = new File(fileName);
			       outPut.createNewFile();
			if (!outPut.isFile()){
				
				System.out.println("*************************************************************");
				System.out.println("MCSAdultExportCronLogic EXPORT 1 UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  " + fileName );
				System.out.println("*************************************************************");
				
			} else {
				
					 try{
						 PrintWriter pw = new PrintWriter(myFile);
						 try{
  						   StringBuffer houtS = new StringBuffer();
						   for (int uI=0; uI<headV.size(); uI++){

						        String headS = headV.elementAt(uI).toString();
							headS = (headS == null? "" : headS.trim() );
							
							// The delimiter goes between fields only: three headers A, B, C give
							// "A,B,C" and a newline.
							if (uI < headV.size() - 1){ headS+=delimiterS; }
							
							houtS.append(headS);
						   }

						   houtS.append("\n");
						   
						   pw.print(houtS);

						   houtS = null;

				
						} catch (Exception e){ e.printStackTrace(); }
						
						try{
							  for (int eI=0; eI<infoV.size(); eI++){
								  
								  StringBuffer outS = new StringBuffer();
								  // Each row must be a Vector; a non-Vector or null field throws
								  // and ends writing of the remaining rows, though the writer is
								  // still closed below.
								  Vector rowV = (Vector) infoV.elementAt(eI);
								  for (int uI=0; uI<rowV.size(); uI++){
									                               
	  							        String valS = rowV.elementAt(uI).toString();
								        valS = (valS == null ? "" : valS.trim() );
									if (uI < rowV.size() - 1){ valS+=delimiterS; }									
									outS.append(valS);			  
									
								  }
								  outS.append("\n");
								  pw.print(outS);
								  outS = null;
							   }

						} catch (Exception e){ e.printStackTrace(); }


						try{
							// Closing the PrintWriter also closes the FileWriter under it, so the
							// later close of myFile finds the stream already closed.
							pw.flush();
							pw.close();
							pw = null;
							System.out.println();
							System.out.println("JUST EXPORTED " + filetypeS + " DATA TO:  " + fileName);
						} catch (Exception closeoldpw){ closeoldpw.printStackTrace(); }

				} catch (Exception printWREx) {
					  System.out.println("***************************************************************");
					  System.out.println("MCSAdultExportCronLogic EXPORT 2 UNABLE TO EXPORT THE " + filetypeS + " DATA, UNABLE TO WRITE TO OUTPUTFILE");
					  System.out.println("FILENAME WAS:  " + fileName );
					  System.out.println("***************************************************************");
			  }
			}
			
			 try{
			   		    myFile.close();
		                    myFile = null;
	    	     } catch (Exception closeoldmyFile){ closeoldmyFile.printStackTrace(); }
	    	     
	    	     try{
			   		    outPut = null;
	    	     } catch (Exception closeoldoutPut){ closeoldoutPut.printStackTrace(); }			
			
		} catch (Exception writetofile){ writetofile.printStackTrace(); }
	}
	
	/**
	 * Maps each weboptions parameter of application mcsadult for the district to its value; if a
	 * parameter repeats, the row read last wins. On failure it logs under SA's user name when SA
	 * is given and returns whatever was read.
	 */
	public HashMap getWebOptionValues(String indistS, PCLDataLink dlink, secAdd SA){
			HashMap iHM = new HashMap();
	try{

				                String selS = "select distinct woparameter,wovalue from weboptions where woapplication='mcsadult' and wodistrict=?";
					        PreparedStatement sPS = dlink.prepareStatement(selS, false);
					        sPS.setString(1, indistS);

					        ResultSet sRS = sPS.executeQuery();
					        if (sRS != null){
					   	        sRS.beforeFirst();
					   	        while(sRS.next()){
					   		        iHM.put(StringUtil.scrub(sRS.getString("woparameter")),StringUtil.scrub(sRS.getString("wovalue")));
					   	        }
					        }
	} catch ( Exception e ){
		               	 e.printStackTrace();
		               	 if ( SA != null ){ miscLogFile.logStackTrace(SA.getUserName(), "MCSAdultExportCronLogic.startCron", e.getMessage() + "  Problem getting the weboptions " , e.getStackTrace() ); }
	}			
	return iHM;
}
	
	/**
	 * Inserts a dash after the first two characters, so "1718" becomes "17-18"; input shorter than
	 * two characters, or null, throws and yields "".
	 */
	private String getSchoolYear(String yearS){
		             String schyrS="";
		try{
			          schyrS=(yearS.substring(0,2)+"-"+yearS.substring(2)).trim();
		} catch (Exception e){ e.printStackTrace(); }
		return schyrS;
	}
	
	/**
	 * Splits on commas, trims each part, strips one pair of surrounding single quotes and turns
	 * doubled quotes into one; "'045', 'O''Neil',,12" gives 045, O'Neil and 12. Blank parts are
	 * dropped and null gives an empty list, and a comma inside quotes still splits the entry.
	 */
	private Vector parseSchoolList(String listS){
		Vector schoolsV = new Vector(1,1);
		if (listS == null){ return schoolsV; }
		String[] partsA = listS.split(",");
		for (int pI = 0; pI < partsA.length; pI++){
			String partS = partsA[pI].trim();
			if (partS.length() >= 2 && partS.startsWith("'") && partS.endsWith("'")){
				partS = partS.substring(1, partS.length() - 1).replace("''", "'");
			}
			if (!partS.equals("")){ schoolsV.addElement(partS); }
		}
		return schoolsV;
	}
	
	/**
	 * Takes effect only for getAdultData calls made after it.
	 */
	public void setschoollist(String inschoollistS){ schoollistS = inschoollistS; }
	public void setAddSiteidElem(String fileperS){ addsiteIdelemS = fileperS; }
	public String getAddSiteidElem(){ return addsiteIdelemS; }

	
	//Keeps only the characters atest.testForAsciiValue allows, plus '.' and '@'
	private String validateData(String stringValS){
		String newValS = stringValS;
		try{
			newValS = (newValS == null ? "" : newValS.trim() );
			if (!newValS.equals("")){
	  		  try{
	  			  boolean allownumsBool = true;
	  			  
	  			  String newnameS = "";
	  			  PCLAsciiCharacterTest atest = new PCLAsciiCharacterTest();
	  			  for (int c = 0; c<newValS.length(); c++){
	  				  char nchar = newValS.charAt(c);
	  				  
	  				  if (atest.testForAsciiValue(nchar,false,allownumsBool,true) || nchar == '.' || nchar == '@'){
	  					  newnameS+=String.valueOf(nchar);
	  				  }
	  			  } //end looping through the characters of the name
	  			  atest = null;
	  			  newValS = newnameS;
	  		  } catch (Exception e){ e.printStackTrace(); }	
	  		  
			} // close !newValS.equals("")
		} catch (Exception e) { e.printStackTrace(); }
		return newValS;
	}
	
	public String getVersion(){ return "v09.13.17.1 SV"; }


}
