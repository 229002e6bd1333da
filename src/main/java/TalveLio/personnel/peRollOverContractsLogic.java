/*
 * Rolls personnel site-position contracts (pesitpos rows) forward from one school year into the
 * next. makeCalls picks the operation from the "method" parameter. getContracts reads last year's
 * contracts joined to personalinfo and returns proposed new-year rows, with fresh begin and end
 * dates, nested under "datapd". createContracts takes rows of that same column layout back as
 * selectedContractsPD and inserts any missing pesitpos and pestaff records for the target year.
 * Every answer is a PamsData with one header vector and one row vector whose column names tell
 * success, a permission error or a caught exception apart. The "permissions" parameter gates both
 * calls.
 */
package TalveLio.personnel;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.util.HashMap;

public class peRollOverContractsLogic {

    /**
     * Wraps the connection in a PCLDataLink and dispatches on the scrubbed "method" value. A
     * missing key or an unrecognized method returns an empty PamsData. Any exception is printed
     * and swallowed, so the caller also gets an empty PamsData and must check for a missing
     * header.
     */
    public static PamsData makeCalls(HashMap param, java.sql.Connection con, secAdd SA) throws Exception {

        PamsData pd = new PamsData();
        try {
            PCLDataLink dlink = new PCLDataLink(con);

           String methodS = "";

            if (param.containsKey("method")) {
                  methodS = StringUtil.scrub((String) param.get("method"));

                   if (methodS.equals("getContracts")) {
                     pd = getContracts(param, dlink, SA);
                  } else if (methodS.equals("createContracts")) {
                      pd = createContracts(param, dlink, SA);
                  }
               }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pd;
    }

    
    /**
     * Builds the query from the district, fromyear, school, object, function and jobclass
     * parameters, then copies each matching contract into dataPD with toyear dates substituted.
     * The returned contPD always wraps dataPD in its "datapd" column, and permS in
     * "retpermission", whether the call succeeds or fails.
     */
    public static PamsData getContracts(HashMap param, PCLDataLink dlink, secAdd SA) {

        PamsData contPD = new PamsData();
        PamsData dataPD = new PamsData();
        String permS = "NA";
                
          try {

              //
              //   Build the header for the returned data PD.
              //
            java.util.Vector dataheadV = new java.util.Vector(1,1);
            // These column names are positional: each rowV below must add values in exactly this
            // order. createContracts later finds columns by these names, so renaming one breaks
            // the round trip.
            dataheadV.addElement("pename");
            dataheadV.addElement("pesid");
            dataheadV.addElement("site");
            dataheadV.addElement("year");
            dataheadV.addElement("bdate");
            dataheadV.addElement("edate");
            dataheadV.addElement("peobj");
            dataheadV.addElement("pefunction");
             dataheadV.addElement("siteflag");
            dataheadV.addElement("ref");
            dataheadV.addElement("recnum");
            
            dataPD.set_HEADER((java.util.Vector) dataheadV.clone());
            dataheadV = null;

          //
          //  Get the class parameters from the hash map.
          //
          if (param.containsKey("permissions")) {
            permS = StringUtil.scrub((String) param.get("permissions"));
          }
              // Anything but RO or RW is rejected, including the default "NA" used when no
              // permissions key is given. The reply has an empty permerr and the rejected value in
              // newperm, plus the still-empty dataPD.
              if (!(permS.equals("RO")) && !(permS.equals("RW"))) {
                java.util.Vector eheadV = new java.util.Vector(1, 1);
                eheadV.addElement("permerr");
                eheadV.addElement("newperm");
                eheadV.addElement("datapd");
                eheadV.addElement("retpermission");
                contPD.set_HEADER((java.util.Vector) eheadV.clone());

                java.util.Vector dataV = new java.util.Vector(1, 1);
                dataV.addElement("");
                dataV.addElement(permS);
                dataV.addElement(dataPD);
                dataV.addElement(permS);

                contPD.set_ROWS( (java.util.Vector) dataV.clone());

                return contPD;
              }


            // A toyear that does not parse as an integer makes parseInt below throw. The outer
            // catch then turns that into the e001699 error reply.
            String fromyearS = StringUtil.scrub((String) param.get("fromyear"));
            String toyearS = StringUtil.scrub((String) param.get("toyear"));
            String districtS = StringUtil.scrub((String) param.get("district"));
            String schoolS = StringUtil.scrub((String) param.get("schools"));
            // Object and function lists are cut to their leading codes and formatted as CSV for
            // the SQL IN clauses. Jobclass is left unformatted because each of its values is
            // pasted into its own LIKE pattern.
            String objectS = parsecsvList(((String) param.get("object")), true);
            String functionS = parsecsvList(((String) param.get("function")), true);
            String jobclassS = parsecsvList(((String) param.get("jobclass")), false);
            // The cast unboxes a Boolean, so a missing dontrollcontBool entry throws a
            // NullPointerException and ends in the e001699 error reply.
            boolean dontrollcontBool = (Boolean) param.get("dontrollcontBool");

              //
              //  Contract Roll Over starts with the previous school year from
              //  an existing contract.  The obj and func are carried forward 
              //  while the begin date is set to July 1 of the target school
              //  year and the end date to June 30 of the following year.
              //
              int year = Integer.parseInt(toyearS);
              // For a toyear of Y the begin date is Y-07-01. The prefix ++ increments year before
              // concatenation, so the end date becomes (Y+1)-06-30.
              String begindateS = toyearS + "-07-01";
              String enddateS = ++year + "-06-30";


              
              //
              //  This code tests for the do not roll existing this year
              //  contract.
              //
              java.util.Vector existcontV = new java.util.Vector(1, 1);
              // Collects every ref that already has a pesitpos row in toyear at any site whose
              // code starts with the district. Those people are skipped in the loop below. If this
              // lookup fails, the exception is only printed and the list stays partial or empty,
              // so matching rows are then offered again.
              if (dontrollcontBool) {
                  try {
                      String existContS = "select distinct ref from pesitpos where site like '" + districtS + "%' and schoolyr='" + toyearS +"'";
                      java.sql.ResultSet cRS = dlink.executeQuery(existContS);
                      if (cRS != null) {
                          cRS.beforeFirst();
                         while (cRS.next()) {
                         existcontV.addElement(StringUtil.scrub(cRS.getString("ref")));
                          }
                         }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }

              }


              // Joins people to their positions through personalinfo.recnum = ref and keeps only
              // those with no leave date in the chosen district and fromyear. Each appended
              // fragment below begins with AND and ends in a space, so the pieces concatenate
              // cleanly.
              String queryS = "SELECT pedistrict, pesid, pelastname, pefirstname, " 
                      + "pemiddlename, pegensuffix, peleavedate, pesitpos.recnum, "
                          + "ref, schoolyr, site, begindate, enddate, obj, func, siteflag, pejobclass " 
                          + "FROM personalinfo, pesitpos "
                          + "WHERE peleavedate is null and pedistrict = '" + districtS 
                          + "' " + "and schoolyr = '" + fromyearS 
                          + "' and personalinfo.recnum = ref ";

              //
              // Restrict to the selected schools.
              //

              if ((!schoolS.equals("")) && (!schoolS.equals("ALL"))) {
                  try {
                      // Site codes are the district prefix plus each school code. Blank entries
                      // are dropped, so a district "D" and schools " 01, ,02" give "D01,D02"
                      // before formatCSV. An empty result adds no site filter at all.
                      String sitelistS = "";
                      String[] schs = schoolS.split(",");
                      for (int s = 0; s < schs.length; s++) {
                          String schS = (schs[s]).trim();
                          if (!schS.equals("")) {
                              if (!sitelistS.equals("")) {
                                  sitelistS += ",";
                              }
                              sitelistS += districtS + schS;
                          }
                      }

                      if (!sitelistS.equals("")) {
                          sitelistS = StringUtil.formatCSV(sitelistS, false);
                          queryS += "AND site in (" + sitelistS + ") ";
                      }

                  } catch (Exception e) {
                      e.printStackTrace();
                  }

              }
              
              //
              //   Add jobclass if specified
              //
            if (!jobclassS.equals("")) {
                // Each jobclass becomes a substring match, and the matches are ORed inside one
                // parenthesized group. For example "A,B" appends " AND ((pejobclass like '%A%') OR
                // (pejobclass like '%B%')) ".
                String[] jobclassesS = jobclassS.split(",");
                int size = jobclassesS.length;
                String jobQuery = "";
                if (size > 0) {
                    jobQuery = " AND (";
                    String middle = "";
                    for (int i = 0; i < size; ++i) {
                        middle += "(pejobclass like '%" + jobclassesS[i] + "%')";
                        if (i != (size - 1)) {
                            middle += " OR ";}
                        }
                    jobQuery += middle + ") ";
                }
                if (!((jobQuery.equals("")))) {
                     queryS += jobQuery;};
            }


            
              if (!objectS.equals("")) {
                  queryS += "AND obj in (" + objectS + ") ";
              }

              if (!functionS.equals("")) {
                  queryS += "AND func in (" + functionS + ") ";
              }

              // ORDER BY must come last because every filter above is appended to the end of
              // queryS.
              queryS += "ORDER BY pelastname, pefirstname, pemiddlename, pegensuffix";

              java.sql.ResultSet contRS = dlink.executeQuery(queryS);

              // A null result set leaves dataPD with a header and no rows, and the method still
              // returns the success reply.
              if (contRS != null) {
                  contRS.beforeFirst();
                  while (contRS.next()) {
              		  String refS = "";
              		  try {
              			  refS = StringUtil.scrub(contRS.getString("ref"));
              			  // People who already have a contract in toyear are skipped when
              			  // dontrollcontBool collected them. If reading ref throws, refS stays
              			  // empty and the row is still added with an empty ref.
              			  if (!existcontV.isEmpty() && existcontV.contains(refS)){
              				  continue;
              			  }
              		  }catch(Exception e) {
              			  e.printStackTrace();
              		  }
              		  
                     java.util.Vector rowV = new java.util.Vector(1, 1);
                     
                     // Produces "Last, First Middle Suffix". The comma and suffix appear only when
                     // a first or middle name exists. For example last L, first F, suffix S gives
                     // "L, F S"; last L alone gives "L". A read failure leaves the name empty but
                     // keeps the row.
                     String nameS = "";
                     try {
                         String lnameS = StringUtil.scrub(contRS.getString("pelastname"));
                         String fnameS = StringUtil.scrub(contRS.getString("pefirstname"));
                         String mnameS = StringUtil.scrub(contRS.getString("pemiddlename"));
                         String suffS = StringUtil.scrub(contRS.getString("pegensuffix"));
                         nameS = lnameS;
                         if (!fnameS.equals("") || !mnameS.equals("")) {
                             if (!nameS.equals("")) {
                                 nameS += ", ";
                             }
                             if (!fnameS.equals("")) {
                                 nameS += fnameS;
                             }
                             if (!mnameS.equals("")) {
                                 nameS += " " + mnameS;
                             }
                             if (!suffS.equals("")) {
                                 nameS += " " + suffS;
                             }
                         }
                     } catch (Exception e) { e.printStackTrace(); }

                     rowV.addElement(nameS);
                     rowV.addElement(StringUtil.scrub(
                              contRS.getString("pesid")));
                        rowV.addElement(StringUtil.scrub(contRS.getString("site")));
                        // Year, begin date and end date come from toyear and not from the source
                        // row. Site, obj, func, siteflag and ref are carried forward unchanged.
                        rowV.addElement(toyearS);
                        rowV.addElement(begindateS); //  begindate
                        rowV.addElement(enddateS);  //  enddate
                    
                        rowV.addElement(StringUtil.scrub(contRS.getString("obj")));
                        rowV.addElement(StringUtil.scrub(contRS.getString("func")));
                        rowV.addElement(StringUtil.scrub(contRS.getString("siteflag")));
                        rowV.addElement(refS);
                         
                        // recnum is the source pesitpos.recnum selected above, so it identifies
                        // last year's contract row, not a new one.
                        rowV.addElement(StringUtil.scrub(contRS.getString("recnum")));

                        //  Add the row vector onto the data PamsData.
                        //
                        dataPD.addRow( (java.util.Vector) rowV.clone());

                        rowV = null;
                    }
                }


            } catch (Exception e) {
                // Any failure while building or reading the query returns code e001699 with the
                // exception text. It also returns whatever rows dataPD had gathered before the
                // failure.
                e.printStackTrace();

                //  Set the error notification to the calling program.
                //
                java.util.Vector eheadV = new java.util.Vector(1, 1);
                eheadV.addElement("readerrorcode");
                eheadV.addElement("systemerrmsg");
                eheadV.addElement("datapd");
                eheadV.addElement("retpermission");
                contPD.set_HEADER((java.util.Vector) eheadV.clone());

                java.util.Vector dataV = new java.util.Vector(1, 1);
                dataV.addElement("e001699");
                dataV.addElement(e.toString());
                dataV.addElement(dataPD);
                dataV.addElement(permS);

                contPD.set_ROWS( (java.util.Vector) dataV.clone());

                return contPD;
            }


              //
              //  Set the returndata sting to the design params pamsdata
              //
              try {

                  // On success returndata and errmessage are both empty. Callers read the rows
                  // from the nested datapd column.
                  java.util.Vector rheadV = new java.util.Vector(1,1);
                  rheadV.addElement("returndata");
                  rheadV.addElement("errmessage");
                  rheadV.addElement("datapd");
                  rheadV.addElement("retpermission");

                  contPD.set_HEADER((java.util.Vector) rheadV.clone());

                  java.util.Vector dataV = new java.util.Vector(1, 1);
                  dataV.addElement("");
                  dataV.addElement("");
                  dataV.addElement(dataPD);
                  dataV.addElement(permS);

                  contPD.set_ROWS( (java.util.Vector) dataV.clone());

              } catch (Exception e) {
                  e.printStackTrace();
              }

        
        return contPD;
        
    }
  // ****************************************************************************
      //
      // parsecsvList()
      //
      // Loop thru the csl list and take only the first ID out of each item
      //
    private static String parsecsvList(String inlistS, boolean formcsvB) {
        // Keeps only the text before the first space of each comma-separated item. Items with no
        // space at all are dropped: "100 Pay, 200 Ben,300" yields "100,200", and "300" is lost.
        // formcsvB sends a non-empty result through formatCSV. An exception returns the list as
        // built so far.
        String listS = StringUtil.scrub(inlistS);
        try {
            String[] valuesS = listS.split(",");
            listS = "";

              //
              //   Loop thru each value and load the listS
              //
            for (int c=0; c < valuesS.length; c++) {

                  String valS = (valuesS[c]).trim();
                  if (!valS.equals("")) {
                      if (valS.contains(" ")) {
                          //  Isolate the first string before the space.
                          //
                          valS = valS.substring( 0, valS.indexOf(" "));

                          if (!valS.equals("")) {
                              if (!listS.equals("")) {
                                  listS += ",";
                              }
                                listS += valS;
                          }
                      }
                  }

              }
              //
              //  If csv specified return a csv list.
              //
            if ((formcsvB) && (!(listS.equals("")))) {
                listS = StringUtil.formatCSV(listS, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return listS;

    }

    
    
  // ****************************************************************************
    
    public static PamsData createContracts(HashMap param, PCLDataLink dlink, secAdd SA) {
    	
        // For each selected row, inserts a pesitpos contract for the row's year unless an
        // identical one exists. It then copies the person's fromyear pestaff record into the new
        // year when none exists yet. Counts of both kinds of insert are returned.
        PamsData contPD = new PamsData();

        String permS = "NA";
        int insertcntI = 0;
        int staffcntI = 0;
    	// The login name and this host's IPv4 or IPv6 address are written into the pestaff audit
    	// columns. If the local host lookup fails, it is logged and the address stays empty.
    	String UserLogin = StringUtil.scrub(SA.getUserName());
        String ipaddressS = "";
        try {
            java.net.InetAddress localaddr = java.net.InetAddress.getLocalHost();
            ipaddressS = StringUtil.scrub(localaddr.getHostAddress());
        } catch (Exception e) {
        	miscLogFile.logStackTrace(SA.getUserName(), "<peRollOverContractsLogic>", "Error: createContracts() -1", e.getStackTrace());
        }

          try {

            //  Get the class parameters from the hash map.
            //
            if (param.containsKey("permissions")) {
              permS = 
                  StringUtil.scrub((String) param.get("permissions"));
            }
              // Creation requires RW exactly; RO and a missing key are both refused. This reply
              // has only permerr and newperm, with no datapd.
              if (!(permS.equals("RW"))) {
                java.util.Vector eheadV = new java.util.Vector(1, 1);
                eheadV.addElement("permerr");
                eheadV.addElement("newperm");
                contPD.set_HEADER((java.util.Vector) eheadV.clone());

                java.util.Vector dataV = new java.util.Vector(1, 1);
                dataV.addElement("");
                dataV.addElement(permS);

                contPD.set_ROWS( (java.util.Vector) dataV.clone());

                return contPD;
              }

            String fromyearS = StringUtil.scrub((String) param.get("fromyear"));
            String toyearS = StringUtil.scrub((String) param.get("toyear"));
            String districtS = StringUtil.scrub((String) param.get("district"));

              // Columns are looked up by the names getContracts emits, so column order may vary. A
              // missing column makes indexOf return -1, elementAt throws, and the catch returns
              // e001700. A missing selectedContractsPD fails the same way.
              PamsData selectedContractsPD = (PamsData) param.get("selectedContractsPD");
              int siz = selectedContractsPD.get_ROWS().size();
              for (int i = 0; i < siz; i++) {
                  java.util.Vector rowV = selectedContractsPD.getRow(i);
                  String nameS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("pename"))).toString());
                  String refS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("ref"))).toString());
                  String newyrS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("year"))).toString());
                  String siteS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("site"))).toString());
                  String objS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("peobj"))).toString());
                  String functionS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("pefunction"))).toString());
                  String siteFlag = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("siteflag"))).toString());
                  String recnum = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("recnum"))).toString());
                  String begindateS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("bdate"))).toString());
                  String enddateS = StringUtil.scrub((rowV.elementAt(selectedContractsPD.get_HEADER().indexOf("edate"))).toString());
                  // A contract counts as a duplicate only when ref, year, site, obj and func all
                  // match. The same person at another site or account still gets a new row.
                  String checkQuery = "SELECT * from pesitpos where ref = '" + refS +"' and schoolyr = '" + newyrS + "' and site = '"+siteS+"' and obj = '"+objS+"' and func = '"+functionS+"'";
                  java.sql.ResultSet checkRS = dlink.executeQuery(checkQuery, true);
                  if (checkRS == null || checkRS.first() == false ) {
                      // New contracts start with zero annual minutes and all five salary fields at
                      // zero. Only dates, account codes and siteflag come from the selected row.
                      String insert = "INSERT INTO pesitpos(ref, schoolyr, site, begindate, enddate, obj, func, annualminutes, salary1, salary2, salary3, salary4, salary5, siteflag) VALUES ('"+refS+"', '"+newyrS+"', '"+siteS+"', '"+begindateS+"', '"+enddateS+"', '"+objS+"', '"+functionS+"', '0', '0', '0', '0', '0', '0', '"+siteFlag+"')";
                      miscLogFile.log(SA.getUserName(), "peRollOverContractsLogic - createContracts()", "insert = " + insert);
                      dlink.executeUpdate(insert, true);
                      insertcntI++;
                  }
                  // Staff records are per person and year, independent of site. The check repeats
                  // for every selected row of the same ref.
                  String checkStaffQuery = "SELECT * from pestaff where personalrec  = '" + refS +"' and schoolyr = '" + newyrS + "' ";
                  java.sql.ResultSet checkStaffRS = dlink.executeQuery(checkStaffQuery, true);
                  if(checkStaffRS == null || checkStaffRS.first() == false) {
                	  // Only the first fromyear staff record is copied. If the person had none, no
                	  // staff row is created and staffcntI is unchanged.
                	  checkStaffQuery = "SELECT distinct * from pestaff where personalrec  = '" + refS +"' and schoolyr = '" + fromyearS + "' ";
                      java.sql.ResultSet checkStaffRS2 = dlink.executeQuery(checkStaffQuery, true);
                      if(checkStaffRS2 != null && checkStaffRS2.first() == true) { 
                    	  checkStaffRS2.beforeFirst();
                    	  if(checkStaffRS2.next()) {
	                		  String schoolyrS = StringUtil.scrub(checkStaffRS2.getString("schoolyr"));
	                		  int expyr = checkStaffRS2.getInt("expyr");
	                		  // Experience years advance by one for the new year, so 5 becomes 6.
	                		  // pip, totalsalary, emptype, contractday, minute and the tenure
	                		  // fields copy over unchanged.
	                		  expyr = expyr+1;
	                		  String sabbatical = StringUtil.scrub(checkStaffRS2.getString("sabbatical"));
	                		  int pip = checkStaffRS2.getInt("pip");
	                		  int totalsalary = checkStaffRS2.getInt("totalsalary");
	                		  String salaryreductcode = StringUtil.scrub(checkStaffRS2.getString("salaryreductcode"));
	                		  String emptype = StringUtil.scrub(checkStaffRS2.getString("emptype"));
	                		  String contractday = StringUtil.scrub(checkStaffRS2.getString("contractday"));
	                		  int minute = checkStaffRS2.getInt("minute");
	                		  String sfstaffno = StringUtil.scrub(checkStaffRS2.getString("sfstaffno"));
	                		  String pstenurestatus = StringUtil.scrub(checkStaffRS2.getString("pstenurestatus"));
	                		  String pstenurereason = StringUtil.scrub(checkStaffRS2.getString("pstenurereason"));
	                		  java.util.Date pstenureda = checkStaffRS2.getDate("pstenureda");
	                		  java.util.Date pstenuredl = checkStaffRS2.getDate("pstenuredl");
	                		  // The create-who, create-date, create-version and create-ip columns
	                		  // get the login, the database's current_date, an empty version and
	                		  // the host address.
	                		  String insertStaff = "insert into pestaff (personalrec,schoolyr,pscreatewhotext,pscreatedatetimestamp,pscreateversiontext,pscreateiptext,pstenurestatus,pstenurereason,pstenureda,pstenuredl";
	                		  insertStaff += ",expyr,pip,totalsalary,emptype,contractday,minute";
	                		  
	                		  insertStaff += ")  values ('" + refS + "','" + newyrS + "', '"+UserLogin+"', "+"current_date," + "'','"+ipaddressS +"'," + "'"+pstenurestatus+"', '"+pstenurereason+"',";
	                		  // A null tenure date is concatenated as the bare word null, giving
	                		  // SQL NULL. A present date is quoted in the yyyy-mm-dd form of
	                		  // java.sql.Date.toString().
	                		  if (pstenureda == null) {insertStaff += " " + pstenureda+", ";} else {insertStaff += " '" + pstenureda+"', ";}
	                		  if (pstenuredl == null) {insertStaff += " " + pstenuredl+", ";} else {insertStaff += " '" + pstenuredl+"', ";}
	                		  
	                		  insertStaff += " "+expyr+","+pip+","+totalsalary+",'"+emptype+"'," + "'"+contractday+"'," + minute;
	                		  insertStaff+=") ";
	                		  miscLogFile.log(SA.getUserName(), "peRollOverContractsLogic - createContracts()", "insertStaff = " + insertStaff);
	                		  dlink.executeUpdate(insertStaff, true);
	                		  staffcntI++;
                  		  }
                    	  checkStaffRS2 = null;
                      }
                      checkStaffRS = null;
                  }
              }


          } catch (Exception e) {
              // Returns e001700 with the permission and exception text. Rows inserted before the
              // failure are not undone here, and their counts are not reported.
              e.printStackTrace();
          	try {
                  java.util.Vector eheadV = new java.util.Vector(1, 1);
                  eheadV.addElement("inserterror");
                  eheadV.addElement("newperm");
                  eheadV.addElement("systemerrmsg");
                  contPD.set_HEADER((java.util.Vector) eheadV.clone());

                  java.util.Vector dataV = new java.util.Vector(1, 1);
                  dataV.addElement("e001700");
                  dataV.addElement(permS);
                  dataV.addElement(e.toString());

                  return new PamsData( (java.util.Vector) eheadV.clone(),
                                        (java.util.Vector) dataV.clone());
          	} catch (Exception e2) {
          		e2.printStackTrace();
          	}

        }



          //
          //  Set the insertcount sting to the design params pamsdata
          //
          try {

              // Counts are returned as strings. insertcount covers pesitpos inserts and staffcount
              // covers pestaff inserts, either of which can be zero when every record already
              // existed.
              java.util.Vector eheadV = new java.util.Vector(1, 1);
              eheadV.addElement("insertcount");
              eheadV.addElement("newperm");
              eheadV.addElement("staffcount");
              contPD.set_HEADER((java.util.Vector) eheadV.clone());

              java.util.Vector dataV = new java.util.Vector(1, 1);
              dataV.addElement(String.valueOf(insertcntI));
              dataV.addElement(permS);
              dataV.addElement(String.valueOf(staffcntI));
              contPD.set_ROWS( (java.util.Vector) dataV.clone());

          } catch (Exception e) {
              e.printStackTrace();
          }

          return contPD;

    }

    
    
}
