/*
 * Loads the students of one year and district, filtered by school, grade, gender, ethnicity, an
 * enrollment as-of date, English proficiency and several per-student code checks, and writes a
 * next-school value back per record. getStudents builds a parameterized SELECT from the param map
 * and walks the result twice. The first pass gathers student ids for the isInCodeStore checkers,
 * and the second builds the rows of a PamsData of header names plus row vectors. updateList takes
 * edited rows in the same PamsData shape, finds the stschool, stnextschool and recnum columns by
 * header name, and issues one UPDATE per row. The recnum column that getStudents emits is the key
 * that updateList updates by, so both sides must agree on it.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.misc.is504;
import TalveLio.misc.isInCodeStore;
import TalveLio.misc.manReader;
import TalveLio.sped.isSped;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class stNextSchoolLoaderLogic {
	
	/**
	 * Each filter list is either CSV text from StringUtil.formatCSV or the sentinel _EMPTY, and a
	 * list equal to the sentinel applies no filter. A parameter that fails to read or format falls
	 * back to the sentinel in its own catch, so one bad entry does not stop the query. Rows come
	 * back ordered by school, last name, first name.
	 */
	public static PamsData getStudents(Connection con, HashMap param)
    {
        PCLDataLink   dlink = new PCLDataLink(con);
        // sdf formats the date bound into the query; sdf2 formats the date passed to the sped
        // check.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2=new SimpleDateFormat("MM/dd/yyyy");
        
        //init headers
        Vector headersV = (Vector)param.get("colnames");
        Vector dataV = new Vector(1,1);
        if (headersV == null)
            headersV = new Vector(1,1);
        
        //grab input param's
        final String _EMPTY = "''"; 
        String inyrS = StringUtil.scrub( (String)param.get("year") );
        String indistS = StringUtil.scrub( (String)param.get("district") );
        String schoolList = _EMPTY;
        String gradeList = _EMPTY;
        String genderList = _EMPTY;
        String ethnicList = _EMPTY;
        String specList = _EMPTY;
        String progList = _EMPTY;
        String clubList = _EMPTY;
        String sportList = _EMPTY;
        String show = "";
        String s504 = "";
        String sLEP = "";
        Date asofDate = null;
        isInCodeStore inClubs = null;
        isInCodeStore inSports = null;
        isInCodeStore inSpec = null;
        isInCodeStore inPrograms = null;
        isSped spedCheck = null;
        is504 check504 = null;
        // formatCSV output is spliced straight into IN (...) text rather than bound as parameters.
        try{schoolList = StringUtil.formatCSV( (String)param.get("school") );}
        catch(Exception e){schoolList = _EMPTY;}
        try{gradeList = StringUtil.formatCSV( (String)param.get("grades") );}
        catch(Exception e){gradeList = _EMPTY;}
        try{genderList = StringUtil.formatCSV( (String)param.get("gender") );}
        catch(Exception e){genderList = _EMPTY;}
        try{ethnicList = StringUtil.formatCSV( (String)param.get("ethnic") );}
        catch(Exception e){ethnicList = _EMPTY;}
        // A null as-of date drops the enrollment window from the query and makes the sped check
        // use the current date.
        try{asofDate = (Date)param.get("asofdate");}
        catch(Exception e){System.out.println("stSpecLoader.getList() Warning: no asofDate");}
        try{specList = StringUtil.formatCSV( (String)param.get("specCode") );}
        catch(Exception e){specList = _EMPTY;}
        try{progList = StringUtil.formatCSV( (String)param.get("programs") );}
        catch(Exception e){progList = _EMPTY;}
        try{clubList = StringUtil.formatCSV( (String)param.get("club") );}
        catch(Exception e){clubList = _EMPTY;}
        try{sportList = StringUtil.formatCSV( (String)param.get("sport") );}
        catch(Exception e){sportList = _EMPTY;}
        try{show = (String)param.get("sped");}
        catch(Exception e){show = _EMPTY;}
        try{s504 = (String)param.get("s504");}
        catch(Exception e){s504 = _EMPTY;}
        try{sLEP = (String)param.get("sLEP");}
        catch(Exception e){sLEP = _EMPTY;}
        
        
        //build select string
        String selS = "SELECT stschool, stsidno, stlname, stfname,"
                + "stmidname, stgrade, sthomeroom, stethnic, stgender, stnextschool, recnum FROM stu0001 WHERE styear = ? "
                + "and stdistrict = ? ";
        if(!schoolList.equals(_EMPTY))
            selS += "AND stschool IN (" + schoolList + ") ";
        if(!gradeList.equals(_EMPTY))
            selS += "AND stgrade IN (" + gradeList + ") ";
        if(!genderList.equals(_EMPTY))
            selS += " AND stgender IN (" + genderList + ") ";
        // A list that begins with the blank code also admits students with no ethnic code, because
        // a null stethnic never matches IN.
        if(!ethnicList.equals(_EMPTY) && ethnicList.startsWith(_EMPTY))
            selS += " AND (stethnic IN (" + ethnicList + ")  or stethnic is null) ";
        else if(!ethnicList.equals(_EMPTY))
            selS += " AND stethnic IN (" + ethnicList + ") ";
        // Keeps students who entered on or before the as-of day and had not left by it. A leave
        // date equal to the as-of day excludes the student because that comparison is strict.
        if(asofDate != null)
            selS += "AND ((stedate IS NULL OR stedate <= ?) "
                    + "AND (stldate IS NULL OR stldate > ?)) ";
        
        // "LEP Only" keeps proficiency code '02'; "Non LEP" keeps null, empty or any other code.
        // Any other sLEP value adds no condition.
        if(sLEP.equalsIgnoreCase("LEP Only"))
            selS += " AND stenglishprof = '02' ";
        if(sLEP.equalsIgnoreCase("Non LEP"))
            selS += " AND (stenglishprof IS NULL OR stenglishprof = '' OR stenglishprof != '02') ";

        //complete select string
        selS += "ORDER BY stschool, stlname, stfname";
        
        //create sped checker if necessary
        if(!show.equals("All"))
            spedCheck = new isSped(asofDate != null ? asofDate : new Date(),con);
        //create 504 checker if necessary
        if(!s504.equals("All"))
            check504 = new is504(asofDate,con,indistS);
        //grab all incoming students
        
        ResultSet rRS = null;
        PreparedStatement selPS = null;
        try
        {
            // Scroll-insensitive so the cursor can be rewound with beforeFirst, since the rows are
            // read once to gather ids and again to build the output.
            selPS = con.prepareStatement(selS, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            // Placeholders are bound in the order they appear in selS: year, district, then the
            // as-of date twice as yyyy-MM-dd text.
            int pI = 1;
            selPS.setString(pI++, inyrS);
            selPS.setString(pI++, indistS);
            if(asofDate != null)
            {
                selPS.setString(pI++, sdf.format(asofDate));
                selPS.setString(pI++, sdf.format(asofDate));
            }
            rRS = selPS.executeQuery();
            if (rRS!=null)
            {
             // first() doubles as an emptiness test. With no rows nothing below runs, and the
             // placeholder row is returned.
             if (rRS.first())
             {
                // get all the sidnos for iscodeinstore instance
                String sidnos = "";
                // Rewound because first() already moved onto row one and the id loop must start
                // before it.
                rRS.beforeFirst();
                while (rRS.next())
                {
                        String sidno = StringUtil.scrub(rRS.getString("stsidno"));
                        sidnos=sidnos + sidno +",";
                }
                // At least one row exists here, so a trailing comma is always present and is
                // dropped; ids A and B give "A,B".
                if(sidnos.length()>=0) sidnos = sidnos.substring(0,sidnos.length()-1);
                
                // create instances for call to iscodeinstore
                if(!specList.equals(_EMPTY) && specList.startsWith(_EMPTY))
                    {
                    	// Each code-store checker is built only when its list is set, which is the
                    	// same test the row loop makes before calling it, so a checker is never
                    	// called while null. Both branches construct it identically.
                    	inSpec = new isInCodeStore(asofDate, con, indistS, "SPEC", specList, sidnos);
                    }
                else
                {  if (!specList.equals(_EMPTY) )
                	inSpec = new isInCodeStore(asofDate, con, indistS, "SPEC", specList, sidnos);
                }
    		
                if(!progList.equals(_EMPTY) ) 
                    inPrograms = new isInCodeStore(asofDate, con, indistS, "PROGRAMS", progList, sidnos);
            
                if(!clubList.equals(_EMPTY) && clubList.startsWith(_EMPTY))
                    {
                    	inClubs = new isInCodeStore(asofDate, con, indistS, "CLUBS", clubList, sidnos);
                    }
                else
                {   if (!clubList.equals(_EMPTY) )
                	inClubs = new isInCodeStore(asofDate, con, indistS, "CLUBS", clubList, sidnos);
                }
            		
                if(!sportList.equals(_EMPTY) && sportList.startsWith(_EMPTY))
                    {	
                	inSports = new isInCodeStore(asofDate, con, indistS, "SPORTS", sportList, sidnos);
                    }
                else 
                {   if (!sportList.equals(_EMPTY) )
                	inSports = new isInCodeStore(asofDate, con, indistS, "SPORTS", sportList, sidnos);
                }
                String schS, sidnoS, lnameS, fnameS, mnameS, gdS, hroomS, genderS, ethnicS, recnumS, nextschS;
                // ethnicity descriptions
                Vector stuethV = new Vector(1,1);
                try
                {
                    manReader mr = new manReader();
                    stuethV = mr.getVector ("ethnic2010");
                    mr = null;
                }
                catch (Exception getethvector)
                {
                    System.out.println("exception getethvector is:  "+getethvector.toString());
                }
                // If loading the descriptions failed or returned fewer than four entries, this
                // built-in table replaces them. Its first element is blank, so it never matches a
                // non-empty code.
                if (stuethV == null || stuethV.size() < 4)
                    {
                        stuethV = new Vector(1,1);
                        stuethV.addElement("");
                        stuethV.addElement("0 White");
                        stuethV.addElement("1 Black");
                        stuethV.addElement("2 Hispanic");
                        stuethV.addElement("3 Asian");
                        stuethV.addElement("4 Native American");
                        stuethV.addElement("5 Pacific Islander");
                    }
                Vector colsV = new Vector(1,1);
                rRS.beforeFirst();
                
                while (rRS.next())
                {
                    schS = StringUtil.scrub(rRS.getString("stschool"));
                	nextschS = StringUtil.scrub(rRS.getString("stnextschool"));
                    sidnoS = StringUtil.scrub(rRS.getString("stsidno"));
                    lnameS = StringUtil.scrub(rRS.getString("stlname"));
                    fnameS = StringUtil.scrub(rRS.getString("stfname"));
                    mnameS = StringUtil.scrub(rRS.getString("stmidname"));
                    gdS = StringUtil.scrub(rRS.getString("stgrade"));
                    hroomS = StringUtil.scrub(rRS.getString("sthomeroom"));
                    genderS = StringUtil.scrub(rRS.getString("stgender"));
                    ethnicS = StringUtil.scrub(rRS.getString("stethnic"));
                    recnumS = StringUtil.scrub(rRS.getString("recnum"));
                    
                    // replace the ethnic code with its description
                    if (!ethnicS.equals(""))
                        if (stuethV != null && stuethV.size() > 0)
                        {
                            // The first description that starts with the code wins, so code 3
                            // matches "3 Asian". A code with no match is kept as the raw code.
                            for (int eI=0; eI<stuethV.size(); eI++)
                            {
                                String eS = StringUtil.scrub((String)stuethV.elementAt(eI));
                                if (eS.startsWith(ethnicS))
                                {   ethnicS = eS;
                                    if (ethnicS ==null) ethnicS = "";
                                    ethnicS = ethnicS.trim();
                                    break;
                                }
                            }
                            
                        }
                        else;
                    else ethnicS = "";
                    // Truncated to ten characters, so "4 Native American" becomes "4 Native A".
                    if (ethnicS.length() > 10)
                        ethnicS = ethnicS.substring(0, 10);
 
                    // A student is kept only if every active filter passes; each check can only
                    // clear use, never set it back.
                    boolean use = true;
                    
                    if(!specList.equals(_EMPTY ))
                        if(!inSpec.isInCodeStore(sidnoS))
                            use = false;
                    
                    if(!progList.equals(_EMPTY))
                        if(!inPrograms.isInCodeStore(sidnoS))
                            use = false;
                    
                    if(!clubList.equals(_EMPTY))
                        if(!inClubs.isInCodeStore(sidnoS))
                            use = false;
                    
                    if(!sportList.equals(_EMPTY))
                        if(!inSports.isInCodeStore(sidnoS))
                            use = false;
                    
                    // spedCheck is built whenever show is not "All", so both of these branches
                    // have it; any other value of show skips the sped test. The date goes out as
                    // MM/dd/yyyy, unlike the query's yyyy-MM-dd.
                    if(show.equals("Sped Only"))
                    {
                        if(!spedCheck.wasSpedStudent(sidnoS, sdf2.format(asofDate != null ? asofDate : new Date())))
                           use = false;
                    }
                    else
                    if(show.equals("Non Sped"))
                    {
                        if(spedCheck.wasSpedStudent(sidnoS, sdf2.format(asofDate != null ? asofDate : new Date())))
                           use = false;
                    }
                    
                    // check504 is built whenever s504 is not "All", which covers both branches
                    // here, and any other value skips the 504 test.
                    if(s504.equals("504 Only"))
                    {
                       if(!check504.is504(sidnoS))
                         use = false;
                    }
                    else
                    if(s504.equals("Non 504"))
                    {
                       if(check504.is504(sidnoS))
                         use = false;
                    }
                    //add the student when all checks passed
                    if(use)
                    {
                        //clone the data vector to add data to the 2D dataV vector
                        colsV = new Vector(1,1);
                        // The order here, not the SELECT order, is what callers see: school, id,
                        // last, first, middle, grade, ethnic, gender, homeroom, next school,
                        // recnum. The colnames headers must follow it.
                        colsV.addElement(schS);
                        colsV.addElement(sidnoS);
                        colsV.addElement(lnameS);
                        colsV.addElement(fnameS);
                        colsV.addElement(mnameS);
                        colsV.addElement(gdS);
                        colsV.addElement(ethnicS);
                        colsV.addElement(genderS);
                        colsV.addElement(hroomS);
                        colsV.addElement(nextschS);
                        colsV.addElement(recnumS);
                        dataV.add((Vector)colsV.clone());
                        colsV = null;
                    }
                }
               }
            } 
        }
        catch(Exception testforsturecserr)
        {
           // A SQL or checker failure is printed, and the rows gathered before it are still
           // returned.
           testforsturecserr.printStackTrace();
        }
        finally
        {
            try { if (rRS != null) rRS.close(); } catch (Exception e) {}
            try { if (selPS != null) selPS.close(); } catch (Exception e) {}
        }
            
        
        //no data, just add generic one element blank row
        if(dataV == null)
            dataV = new Vector(1,1);
        // With no matching rows, one row of empty strings as wide as the headers is returned, so
        // callers always have a row to read.
        if(dataV.size() < 1)
        {
            Vector tmpV = new Vector(1,1); //ensure null data does not get reached
            for(int hI = 0; hI < headersV.size(); hI++)
                tmpV.addElement("");
            dataV.add((Vector)tmpV.clone());
            tmpV = null;
        }
        return new PamsData(headersV, dataV);
    }

    /**
     * Writes each row's stnextschool value back to stu0001 by recnum and always returns null. The
     * school column is located and read, but it never enters the UPDATE.
     */
    public static PamsData updateList(Connection con, HashMap param, secAdd sa) 
    {
            PamsData updateRows = null;
            String school = "";
            String stnextschool = "";
            String recnum = "";
            PCLDataLink pdlink = new PCLDataLink(con);
            try
            {
              // A missing updatedata entry leaves updateRows null, and a value of another type
              // throws here. Either way it is printed, and the later blocks then fail into their
              // own catches.
              updateRows = (PamsData)param.get("updatedata");
              
            }
            catch(Exception e)
            {
              System.out.println("<ERROR> Could not get the data to udpate:" + e.getMessage());
              e.printStackTrace();
            } //end catch
            // An index stays -1 when its header is not found.
            int schoolcolI = -1;
            int nextschoolcolI = -1;
            int recnumcolI = -1;
            
            try
            {
              //determine the position of columns we need to update
              for(int cI = 0; cI < updateRows.getHeaderCount(); cI++)
              {
                // Headers are compared after trimming, so they must equal the field names exactly
                // apart from surrounding spaces.
                if(updateRows.getColumnName(cI).trim().equals("stschool"))
                {
                  schoolcolI = cI;
                } //end if
                else
                    if(updateRows.getColumnName(cI).trim().equals("stnextschool"))
                    {
                      nextschoolcolI = cI;
                    } //end if
                else
                    if(updateRows.getColumnName(cI).trim().equals("recnum"))
                    {
                      recnumcolI = cI;
                    } //end if
              } //end for
              
            } //end try
            catch(Exception getcolpos)
            {
              getcolpos.printStackTrace();
            }
            try
            {
              //create the update string
              updateRows.beforeFirst();
              while(updateRows.next())
              {
                school = StringUtil.scrub((String)updateRows.getRow().get(schoolcolI));
                stnextschool = StringUtil.scrub((String)updateRows.getRow().get(nextschoolcolI));
                recnum = StringUtil.scrub((String)updateRows.getRow().get(recnumcolI));

                String sql = "update stu0001 set stnextschool=?"
                        + " where recnum =? ";
                // A non-empty value only rewrites records whose current value differs or is null,
                // so unchanged records are left alone. An empty value is always written and clears
                // the field.
                if (!stnextschool.equals("")) sql += "and (stnextschool <> ? or stnextschool is null) ";
                System.out.println("next school update:  " + sql);
                // Each row gets its own statement, closed in finally even when the update fails.
                // The failure still reaches the outer catch, so the rows after it are not updated.
                PreparedStatement ps = con.prepareStatement(sql);
                try
                {
                    ps.setString(1, stnextschool);
                    ps.setString(2, recnum);
                    if (!stnextschool.equals("")) ps.setString(3, stnextschool);
                    ps.executeUpdate();
                }
                finally
                {
                    ps.close();
                }
                
              } //end while
            }//end try
           catch(Exception e)
            {
              e.printStackTrace();
            } //end catch 
            
            
            return null;
          }    

}
