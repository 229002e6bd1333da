package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.manReader;

import com.belbetec.PamsDataTypes.Types.PamsData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

public class scCourseUtility {

	/**
	 * Removes Invalid Characters in the string
	 *
	 * @param invalS invalid string
	 * @param replaceCharS replacement valid character
	 * @return the string with single quotes and backslashes replaced
	 */
	public String removeInvalidChars(String invalS,String replaceCharS){
		try {
			int slashlocI = 0;
			//--------------------------------
			if (replaceCharS == null){
				replaceCharS = "";
			}
			//--------------------------------
			if ((invalS!=null)&&(invalS.length()>0)){
				invalS = invalS.replaceAll("'",replaceCharS);

				if (invalS.length() > 0){
					do{
						slashlocI = invalS.indexOf("\\",0);
						if (slashlocI>-1){
							//if the user puts in backslash remove it
							String fpS = invalS.substring(0,slashlocI);
							String spS = "";
							if ((slashlocI + 1)<(invalS.length())){
								spS = invalS.substring(slashlocI+1,invalS.length());
							}
							invalS = fpS.concat(replaceCharS).concat(spS);
							invalS = invalS.trim();
							}
						}while (invalS.indexOf("\\")>-1);
					}
				}
		}
		catch (Exception remosingquote) {
				//error possibly null pointer
			remosingquote.printStackTrace();
		}
		return invalS;
	}
	public String truncstring(String invalS,int maxlenI) throws Exception{
		String stringS = invalS;
		//---------------------
		if (stringS == null){
			stringS = "";
		}
		//---------------------
		stringS = stringS.trim();
		if (!stringS.equals("")){
			if (stringS.length() > maxlenI){
				stringS = stringS.substring(0,maxlenI);
			}
		}
		return stringS;
	}
	public String truncstringByElement(String elemnameS, String invalS) throws Exception{
		String stringS = invalS;
		//---------------------
		if (elemnameS == null){
			elemnameS = "";
		}
		//---------------------
		elemnameS = elemnameS.trim();
		//---------------------
		if (stringS == null){
			stringS = "";
		}
		//---------------------
		stringS = stringS.trim();
		//---------------------
		if ((!elemnameS.equals(""))&&(!stringS.equals(""))){
			HashMap elemHM = setElemNamesLengths();
			if (elemHM.containsKey(elemnameS)){
				//we now know that our lengths list contains the lengths for the current element
				int maxlenI = Integer.parseInt(elemHM.get(elemnameS).toString());
				if (maxlenI > 0){
					if (stringS.length() > maxlenI){
						stringS = stringS.substring(0,maxlenI);
					}
				}
			}
		}
		return stringS;
	}
	/**
	 * We need the lengths for the columns in order to prevent invalid data from
	 * causing these utility set and updates from exceeding the column length for those columns.
	 */
	HashMap setElemNamesLengths() throws Exception{
		HashMap elemHM = new HashMap();

		elemHM.put("cocorlocal",16);
		elemHM.put("cocorlocalnum",6);
		elemHM.put("cocorstate",70);
		elemHM.put("colvl",1);
		//----------------------------------
		elemHM.put("cocomm",12);
		elemHM.put("costd",1);
		elemHM.put("coworknum",6);
		elemHM.put("cocorcode",12);
		elemHM.put("cosemesters",1);
		elemHM.put("coperiods",2);
		elemHM.put("coduelcr",2);

		elemHM.put("couseingpa",2);
    	elemHM.put("coyear",4);
		elemHM.put("coschool", 9);
		elemHM.put("covoed", 3);
		elemHM.put("cocategory", 6);
		elemHM.put("cosent", 1);
		//----------------------------------
		elemHM.put("cochar0", 10);
		elemHM.put("cochar1", 10);
		elemHM.put("cochar2", 10);
		elemHM.put("cochar3", 10);
		elemHM.put("cochar4", 10);
		elemHM.put("cochar5", 10);
		elemHM.put("cochar6", 10);
		elemHM.put("cochar7", 10);
		elemHM.put("cochar8", 10);
		elemHM.put("cochar9", 10);
		//----------------------------------
		elemHM.put("codistrict",6);
		elemHM.put("covocational",12);
		elemHM.put("coobjfunct",8);
		elemHM.put("copdf",6);

                return elemHM;
	}

	/**
	 * return the vocational_area entries for a specific cluster
	 * @param clusterS cluster
	 * @return vocational areas
	 */
	@SuppressWarnings("unchecked")
	public PamsData limitVocationalAreas(String clusterS) throws Exception{
		Vector headerV = new Vector(1,1);
			headerV.addElement("code");
			headerV.addElement("desc");
		Vector rowsV = new Vector(1,1);
		//-------------------------------
		Vector clustersV = new Vector(1,1);
		if (clusterS == null){clusterS = "";}
		clusterS = clusterS.trim();
		//=============================================
		if (!clusterS.equals("")){
			manReader mr = new manReader();
			//--------------------------------------
			clustersV = mr.getVector("vocational_area");
			mr = null;
		}
		if (clustersV == null){clustersV = new Vector(1,1);}
		//-------------------------------
		Vector tmpV = new Vector(1,1);
			tmpV.addElement("");
			tmpV.addElement("");
			rowsV.addElement((Vector)tmpV.clone());
		for (int rI = 0; rI < clustersV.size(); rI++){
			String clusterLineS = clustersV.elementAt(rI).toString();
			if (clusterLineS==null){clusterLineS = "";}
			clusterLineS = clusterLineS.trim();
			//=============================================
			if (clusterLineS.startsWith(clusterS)){
				int spclocI = clusterLineS.indexOf(" ",0);
				if (spclocI > 0){
					//split the line at the first space into code and description
					String codeS = clusterLineS.substring(0,spclocI);
					String descS = clusterLineS.substring(spclocI);
					codeS = codeS.trim();
					descS = descS.trim();
					tmpV = new Vector(1,1);
						tmpV.addElement(codeS);
						tmpV.addElement(descS);
					rowsV.addElement((Vector)tmpV.clone());
					tmpV = null;
				}
				else{
					tmpV = new Vector(1,1);
						tmpV.addElement(clusterLineS);
						tmpV.addElement("");
					rowsV.addElement((Vector)tmpV.clone());
					tmpV = null;
				}
			}
		}
		return new PamsData(headerV,rowsV);
	}

	@SuppressWarnings("unchecked")
	public static ResultSet getCoursesWithGdList(String district, String school,
			                                   int gradeFrom, int gradeTo,
																					boolean activeOnlyBool,
																					PCLDataLink pcl,
																					String elementlist,
																					String orderby) throws Exception{
		ResultSet rs = null;
		//---------------------------------------------
		if (district==null){district = "";}
		district = district.trim();
    //-----------------------------------------------------------------
		if (school == null){school = "";}
		school = school.trim();
		//--------------------------------------------------------
		if (elementlist == null){elementlist = "";}
		elementlist = elementlist.trim();
		//--------------------------------------------------------
		if (orderby == null){orderby = "";}
		orderby = orderby.trim();
		//---------------------------------------------
		String sql = "select ".concat(elementlist).concat(" from courses where ");
						sql = sql.concat("(cogdfrom>='").concat(String.valueOf(gradeFrom)).concat("' and cogdfrom<='").concat(String.valueOf(gradeTo)).concat("') ");
		if (!district.equals("ALL")){
			sql = sql.concat("and (codistrict='").concat(district).concat("' or codistrict is null or ").concat("codistrict='') ");
		}
		if (!school.equals("ALL")){
			sql = sql.concat("and (coschool='").concat(school).concat("' or coschool='700' or coschool is null or coschool='') ");
		}
		//=====================================================
		//now our filter for active only
		if (activeOnlyBool){
			sql += " and (cocomm not like '%O%' or cocomm is null) ";
		}
		//========================================
		if (!orderby.equals("")){sql += "order by ".concat(orderby);}
		//========================================
		//return the result set
		rs = pcl.executeQuery(sql,false);
		return rs;
	}

	//---------------------------------------------------------------------------------
	//Build queries
	//---------------------------------------------------------------------------------
	public String buildResoQueryForCrsMatch(boolean showMSCommsBool,String schoolyearS,String districtS,String viewschS) throws Exception{
		String resosqlS = "select distinct recourse,regrade ";

		if (showMSCommsBool){
			resosqlS = resosqlS + ",recomments ";
		}
		resosqlS = resosqlS + "from resource where reyear='" + schoolyearS + "' and redistrict = '" + districtS + "' and ";
		resosqlS = resosqlS + "reschool = '" + viewschS + "' ";

		if (!showMSCommsBool){
			resosqlS = resosqlS + "order by recourse,regrade";
		}
		else{
			resosqlS = resosqlS + "order by recomments,recourse,regrade";
		}
		return resosqlS;
	}


	/**
	 * @param inHM
	 * 		  	       elements
	 *             district
	 *             school
	 *             orderby
	 *             activeonly
	 *             grplist
	 *             gdlist
	 *             incllongname
	 *             languagecode
	 * @return SQL statement
	 * @throws Exception
	 */

	@SuppressWarnings("unchecked")
	public String buildQueryForGridDisplay(HashMap inHM) throws Exception{
		String elementsS = "";
		String viewschS = "";
		String activeonlyS = "true";
		String gdlistS = "";
		String districtS = "";
		String grplistS = "";
		String orderbyS = "";
		String countryS = "";
		String stateS = "";
		String languagecodeS = "";
		String coursegradelistS = "";

	    //---------------------------------------------------------------------------------------------
		//warning - careful here!
		if (inHM.containsKey("coursegradelist")){coursegradelistS = inHM.get("coursegradelist").toString();}
		try{
		    //just in case
			if (!coursegradelistS.equals("")){
			    coursegradelistS = coursegradelistS.replaceAll("`","");
			    if (!coursegradelistS.contains("'")){
    			    coursegradelistS = TalveLio.misc.StringUtil.formatCSV(coursegradelistS,false);
    			}
			}
		}
		catch(Exception e1){e1.printStackTrace();}
		//------------------------------------------------------------------------------
		try{
		  if (inHM.containsKey("country")){
		    countryS = TalveLio.misc.StringUtil.scrub(inHM.get("country").toString());
		  }
		}
		catch(Exception e1){e1.printStackTrace();}
		//------------------------------------------------------------------------------
		try{
		  if (inHM.containsKey("state")){
		    stateS = TalveLio.misc.StringUtil.scrub(inHM.get("state").toString());
		  }
		}
		catch(Exception e1){e1.printStackTrace();}
		//------------------------------------------------------------------------------
		if (inHM.containsKey("elements")){elementsS = inHM.get("elements").toString();elementsS = (elementsS==null)?"":elementsS.trim();}
		if (inHM.containsKey("grplist")){
			grplistS = inHM.get("grplist").toString();
			grplistS = (grplistS==null)?"":grplistS.trim();
			if (grplistS.equals("''")){grplistS = "";}
			if (grplistS.equals("``")){grplistS = "";}
			if (!grplistS.equals("")){
  				try{if (!grplistS.contains("'")){grplistS = StringUtil.formatCSV(grplistS,false);}}
  				catch(Exception e1){e1.printStackTrace();}
			}
		}
		if (inHM.containsKey("orderby")){orderbyS = TalveLio.misc.StringUtil.scrub(inHM.get("orderby").toString());}
		if (inHM.containsKey("school")){viewschS = TalveLio.misc.StringUtil.scrub(inHM.get("school").toString());viewschS = viewschS.replaceAll("'","");viewschS = viewschS.replaceAll("`","");}
		if (inHM.containsKey("activeonly")){activeonlyS = TalveLio.misc.StringUtil.scrub(inHM.get("activeonly").toString());}
		if (inHM.containsKey("district")){districtS = TalveLio.misc.StringUtil.scrub(inHM.get("district").toString());}
		if (inHM.containsKey("gdlist")){gdlistS = inHM.get("gdlist").toString();gdlistS = (gdlistS==null)?"":gdlistS.trim();}
		//----------------------------------------------------------------------------------------------
		boolean incllongnameBool = false;
		try{
		  if (inHM.containsKey("incllongname")){incllongnameBool = (Boolean)inHM.get("incllongname");}
		}
		catch(Exception e1){e1.printStackTrace();}
		//----------------------------------------------------------------------------------------------
		boolean showdelColumnBool = false;
		try{
      if (inHM.containsKey("showdelColumnBool")){showdelColumnBool = (Boolean)inHM.get("showdelColumnBool");}
    }
    catch(Exception e1){e1.printStackTrace();}
    //----------------------------------------------------------------------------------------------
    boolean show5ptBool = false;
    try{
      if (inHM.containsKey("show5pt")){show5ptBool = (Boolean)inHM.get("show5pt");}
    }
    catch(Exception e1){e1.printStackTrace();}
    //----------------------------------------------------------------------------------------------
    boolean showweightBool = false;
    try{
      if (inHM.containsKey("showweightBool")){showweightBool = (Boolean)inHM.get("showweightBool");}
    }
    catch(Exception e1){e1.printStackTrace();}
    //----------------------------------------------------------------------------------------------
    boolean usegradeDBaseBool = false;
    try{
      if (inHM.containsKey("usegradeDBaseBool")){usegradeDBaseBool = (Boolean)inHM.get("usegradeDBaseBool");}
    }
    catch(Exception e1){e1.printStackTrace();}
    //----------------------------------------------------------------------------------------------
    try{
      if (inHM.containsKey("languagecode")){languagecodeS = (String)inHM.get("languagecode");languagecodeS = String.valueOf(languagecodeS);}
    }
    catch(Exception e1){e1.printStackTrace();}
		//----------------------------------------------------------------------------------------------
		String tmpsqlS = "select ";
		//----------------------------
		if (showdelColumnBool){tmpsqlS = tmpsqlS + "'' as delete, ";}
		String cwgtfilterS = " cocourseweight as weightid, case when cocourseweight is null then '' else (select cwtitle from courseweight where cwdistrict=courses.codistrict and cwuuid=cocourseweight and cwcountry='" + countryS + "' and cwstate='" + stateS + "') end as weight ";
		//------------------------------------------------------------------------------------------------
		String gstfilterS = " cogradetype as gradeuuid, case when cogradetype is null then '' else (select gttitle from gradescaletype where gtdistrict=courses.codistrict and gtuuid::text=cogradetype and gtcountry='" + countryS + "' and gtstate='" + stateS + "') end as gdtype ";
		//------------------------------------------------------------------------------------------------
		String lnameelemS = " cnname as longname ";
		//------------------------------------------------------------------------------------------------
		if (elementsS.isEmpty()){
			//we do not have any chosen elements
			tmpsqlS = tmpsqlS + "cogdfrom, courses.cocorlocal,cocredit as cred, cocomm as hon, ";
			tmpsqlS = tmpsqlS + "costd as std, cosemesters as sems, coperiods as numpds, cocorcode as stcd, ";
			tmpsqlS = tmpsqlS + "courses.cocorstate as stcrs,cocorlocalnum as locnum, coprereq1 as pty, ";
			tmpsqlS = tmpsqlS + "coprereq2 as sequ,covocational as vocp, cogroup as grp, courses.recnum as recno, ";
			tmpsqlS = tmpsqlS + "courses.coschool as school, coobjfunct as objf, copdf as pdfnum, cofinalweight as fwgt, copart as part, couuid, courses.cotype as cotype ";
			if (show5ptBool){tmpsqlS = tmpsqlS + ", cofivepoint as fivept ";}
			if (showweightBool){tmpsqlS = tmpsqlS + ", " + cwgtfilterS;}
			if (usegradeDBaseBool){tmpsqlS = tmpsqlS + ", " + gstfilterS;}else{tmpsqlS = tmpsqlS + ", cogradetype as gdtype ";}
			if (incllongnameBool){tmpsqlS = tmpsqlS + ", " + lnameelemS;}
		}
		else{
			//use the chosen elements, adding the required columns not already present
			tmpsqlS = tmpsqlS + elementsS;
			if (show5ptBool && !tmpsqlS.contains("cofivepoint")){tmpsqlS = tmpsqlS + ", cofivepoint as fivept ";}
			if (showweightBool && !tmpsqlS.contains("cocourseweight")){tmpsqlS = tmpsqlS + ", " + cwgtfilterS;}
			if (!tmpsqlS.contains("cogradetype")){
				if (usegradeDBaseBool){tmpsqlS = tmpsqlS + ", " + gstfilterS;}else{tmpsqlS = tmpsqlS + ", cogradetype as gdtype ";}
			}
			if (incllongnameBool && !tmpsqlS.contains(lnameelemS)){tmpsqlS = tmpsqlS + ", " + lnameelemS;}
			if (!tmpsqlS.contains("couuid")){tmpsqlS = tmpsqlS + ", couuid ";}
		}
		//----------------------------
		tmpsqlS = tmpsqlS + " from courses ";
		if (incllongnameBool){
			tmpsqlS = tmpsqlS + " left outer join coursename on (couuid=cnrefid ";
			if (!languagecodeS.equals("")){tmpsqlS = tmpsqlS + " and cnlang='" + languagecodeS + "' ";}
			tmpsqlS = tmpsqlS + ") ";
		}
		if (show5ptBool){tmpsqlS = tmpsqlS + " left outer join coursestate on (cocode=cocorcode)";}
    	boolean addwhereBool = true;
		//----------------------------
    	if ((!viewschS.equals(""))&&(!viewschS.equals("700"))){
    		// Here we are committing to show only a particular school's courses and the
    		// district-wide course list (school 700)
    		if (!viewschS.contains(",")){
    			//this will be a single school
    			viewschS = viewschS.replaceAll("`","");
    			viewschS = viewschS.replaceAll("'","");
    			tmpsqlS = tmpsqlS + "where (courses.coschool = '" + viewschS + "' or courses.coschool='700' or ";
    			tmpsqlS = tmpsqlS + "courses.coschool is null or courses.coschool='') ";
    			addwhereBool = false;
    		}else{
    		    viewschS = viewschS.replaceAll("`","");
    		    if (!viewschS.contains("'")){
    		        viewschS = TalveLio.misc.StringUtil.formatCSV(viewschS);
    		    }
    			tmpsqlS = tmpsqlS + "where (courses.coschool in (" + viewschS + ") or ";
    			tmpsqlS = tmpsqlS + "courses.coschool='700' or ";
    			tmpsqlS = tmpsqlS + "courses.coschool is null or courses.coschool='') ";
    			addwhereBool = false;
    		}
    	}else{
    		//we want to display all of the schools
    	}
    	//=====================================================
    	//All must have the following district filter as well as the school filter
    	if (!addwhereBool){
    		tmpsqlS = tmpsqlS + "and (courses.codistrict='" + districtS + "' or courses.codistrict is null or courses.codistrict='') ";
    	}else{
    		tmpsqlS = tmpsqlS + "where (courses.codistrict='" + districtS + "' or courses.codistrict is null or courses.codistrict='') ";
    		addwhereBool = false;
    	}
	//=====================================================
    	if (!activeonlyS.equals("false")){
    		activeonlyS = "true";
    	}
    	if (activeonlyS.equals("true")){
    		if (!addwhereBool){
    			tmpsqlS += "and (cocomm is null or cocomm not like '%O%') ";
    		}else{
    			tmpsqlS += "where (cocomm is null or cocomm not like '%O%') ";
    			addwhereBool = false;
    		}
    	}
    	//----------------------------------------------
    	//This is to limit the returned records to those chosen by the user
    	if (!coursegradelistS.equals("")){
    		if (!addwhereBool){
    				tmpsqlS += " and cocorlocal||cogdfrom in (" + coursegradelistS + ") ";
    		}else{
    				tmpsqlS += "where cocorlocal||cogdfrom in (" + coursegradelistS + ") ";
    				addwhereBool = false;
    		}
    	}
    	//----------------------------------------------
		if (!gdlistS.equals("")&&(!gdlistS.equals("''"))){
			try{
			    gdlistS = gdlistS.replaceAll("`","");
			}
			catch(Exception e1){e1.printStackTrace();}
			if (!gdlistS.contains("'")){
				gdlistS = StringUtil.formatCSV(gdlistS,false);
			}
			if (!addwhereBool){
				tmpsqlS += " and cogdfrom in (" + gdlistS + ") ";
			}else{
				tmpsqlS += "where cogdfrom in (" + gdlistS + ") ";
				addwhereBool = false;
			}
		}
		//----------------------------------------------
		if (!grplistS.equals("")){
			if (!addwhereBool){
				tmpsqlS += " and cogroup in (" + grplistS + ") ";
			}else{
				tmpsqlS += "where cogroup in (" + grplistS + ") ";
				addwhereBool = false;
			}
		}
		//----------------------------------------------
		if (!orderbyS.equals("")){
			tmpsqlS += "order by " + orderbyS;
		}
		//----------------------------------------------
		return tmpsqlS;
	}

    public String buildUserDefinedQuery(String viewschS, String activeonlyS, String gdlistS, String districtS, String elementsS, String orderbyS) throws Exception{
        String tmpsqlS = "";
        try{
                    viewschS = (viewschS==null)?"":viewschS.trim();
                activeonlyS = TalveLio.misc.StringUtil.scrub(activeonlyS);
                      gdlistS = (gdlistS==null)?"":gdlistS.trim();
                   districtS = TalveLio.misc.StringUtil.scrub(districtS);
                   elementsS = (elementsS==null)?"":elementsS.trim();
                    orderbyS = TalveLio.misc.StringUtil.scrub(orderbyS);
                    //---------------------------------------------------------------
                    tmpsqlS = "select " + elementsS + " from courses ";
                    //---------------------------------------------------------------
                    //requested elements are done
                    if (!viewschS.equals("")&&(!viewschS.equals("700"))&&(!viewschS.equals("ALL"))){
                        //--------------------------------------------------------------------------------------------
                        if (!viewschS.contains(",")){
                            //this will be a single school
                            viewschS = viewschS.replaceAll("`","");
                            viewschS = viewschS.replaceAll("'","");
                            tmpsqlS += "where (coschool = '" + viewschS + "' or coschool='700' or ";
                            tmpsqlS += "coschool is null or coschool='') ";
                        }else{
                            viewschS = viewschS.replaceAll("`","");
                            if (!viewschS.contains("'")){
                                viewschS = TalveLio.misc.StringUtil.formatCSV(viewschS,false);
                            }
                            //school in list or school is blank (must belong to all)
                            tmpsqlS += "where (coschool in (" + viewschS + ") or coschool is null or coschool='') ";
                        }
                    }else{
                        //we are not committing to a particular school
                        //all schools should be displayed.
                    }
                    //===================================================================
                    if (tmpsqlS.indexOf("where",0)>-1){
                        //there is already a where clause which we created earlier
                        tmpsqlS = tmpsqlS + "and (codistrict='" + districtS + "' or codistrict is null or codistrict='') ";
                    }else{
                        tmpsqlS = tmpsqlS + "where (codistrict='" + districtS + "' or codistrict is null or codistrict='') ";
                    }
                    //===================================================================
                    if (!activeonlyS.equals("false")){
                        activeonlyS = "true";
                    }
                    if (activeonlyS.equals("true")){
                        if (tmpsqlS.indexOf("where",0)>-1){
                            tmpsqlS += "and (cocomm not like '%O%' or cocomm is null) ";
                        }else{
                            tmpsqlS += "where (cocomm not like '%O%' or cocomm is null) ";
                        }
                    }
                    //----------------------------------------------
                    if (!gdlistS.equals("")){
                        if (tmpsqlS.indexOf("where",0)>-1){
                            tmpsqlS += " and cogdfrom in (" + gdlistS + ") ";
                        }else{
                            tmpsqlS += "where cogdfrom in (" + gdlistS + ") ";
                        }
                    }
                    //----------------------------------------------
                    if (!orderbyS.equals("")){
                        tmpsqlS += "order by " + orderbyS;
                    }
        }
        catch (Exception builderror) {
            builderror.printStackTrace();
        }
        return tmpsqlS;
    }

}
