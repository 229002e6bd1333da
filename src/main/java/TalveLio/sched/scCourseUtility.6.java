package TalveLio.sched;

import TalveLio.locale.Passport;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each method returns a PamsData made of a header Vector of column names and a rows Vector. Errors
 * are printed rather than thrown, so callers receive whatever rows were built before the failure.
 */
public class scCourseUtility {

    /**
     * Returns one row per database, always at positions 0 transcripts, 1 resource schedule and 2
     * schedule. Each row is a name plus a Vector of non-blank years.
     */
    public PamsData existsInDbasesPD(String mydistS, String myschS, String mycorS, int gdI, String yearS, Connection conn, boolean futureYearsBool)
      throws Exception {
      //returns one row per database (transcripts, resource schedule, schedule) the course is in, with the years found there
         
      Vector headV = new Vector(1, 1);
      Vector rowsV = new Vector(1, 1);
      
      headV.addElement("dbase");
      headV.addElement("resoyears");
      headV.addElement("schedyears");
      
      // Three empty placeholders make positions 0, 1 and 2 exist before setElementAt is used on
      // them. A database where the course is not found keeps its empty Vector.
      rowsV.addElement(new Vector(1, 1));
      rowsV.addElement(new Vector(1, 1));
      rowsV.addElement(new Vector(1, 1));
      try {
          //TRANSCRIPTS
          ResultSet tRS = isInTscripts(mydistS, mycorS, gdI, conn);
          //MASTER RESOURCE SCHEDULE
          ResultSet rRS = crsIsInMasterSchedule(mydistS, mycorS, String.valueOf(gdI), conn, yearS, futureYearsBool);
          //SCHEDULE
          ResultSet sRS = crsIsInSchedprd(myschS, gdI, yearS, mydistS, mycorS, conn, futureYearsBool);
          // first() both tests for a row and moves onto it, so the do/while loops below read row
          // one before calling next(). This needs a scrollable result set. A forward-only one
          // throws, and the exception is caught below.
          if ( tRS != null && tRS.first() ) {
              Vector tmpV = new Vector(1, 1);
              tmpV.addElement("tscript");
              tmpV.addElement(new Vector(1, 1));
              // The transcript row carries an empty years list; only presence is reported for
              // transcripts.
              rowsV.setElementAt((Vector)tmpV.clone(), 0);
              tmpV = null;
          }
          if ( rRS != null && rRS.first() ) {
              Vector tmpV = new Vector(1, 1);
              tmpV.addElement("resource");
              Vector yearsV = new Vector(1, 1);
              do {
                  String ryearS = rRS.getString("reyear");
                  // Null or blank years are dropped, so a found course can still show an empty
                  // years list.
                  if ( ryearS == null ) ryearS = "";
                  ryearS = ryearS.trim();
                  if ( ! ryearS.equals("") ) {
                      yearsV.addElement(ryearS);
                  }
              } while ( rRS.next() );
              tmpV.addElement((Vector)yearsV.clone());
              yearsV = null;
              rowsV.setElementAt((Vector)tmpV.clone(), 1);
              tmpV = null;
          }
          if ( sRS != null && sRS.first() ) {
              Vector tmpV = new Vector(1, 1);
              tmpV.addElement("schedprd");
              Vector yearsV = new Vector(1, 1);
              do {
                  String ryearS = sRS.getString("scyear");
                  if ( ryearS == null ) ryearS = "";
                  ryearS = ryearS.trim();
                  if ( ! ryearS.equals("") ) {
                      yearsV.addElement(ryearS);
                  }
              } while ( sRS.next() );
              tmpV.addElement((Vector)yearsV.clone());
              yearsV = null;
              rowsV.setElementAt((Vector)tmpV.clone(), 2);
              tmpV = null;
          }
          tRS = null;
          rRS = null;
          sRS = null;
      } catch ( Exception e ) {
          e.printStackTrace();
          rowsV.addElement(new Vector(1, 1));
          rowsV.addElement(new Vector(1, 1));
          rowsV.addElement(new Vector(1, 1));
      }
	  return new PamsData((Vector)headV.clone(), (Vector)rowsV.clone());
    }//end existsInDbasesPD()
    
    /**
     * The result has one zero-padded grade per row, in ascending order, drawn only from the
     * elementary grade list between lowestelemgd and highestelemgd inclusive.
     */
    public PamsData buildCourseCopyGrades(HashMap param, PCLDataLink pcl, secAdd SA)
    throws Exception {
        /**
         * Returns a list of grades for a source course
         * (param: currgrade, school, coursename, district, lowestelemgd, highestelemgd)
         * that will allow a copy into another grade.
         * Excludes the source record's current grade and grades where other
         * records with the same cocorlocal name currently are in the catalog
         */ 
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("gd");

        try {
            String gradeS = StringUtil.scrub( (String)param.get("currgrade") );
            if ( ! gradeS.equals("") ) {
                // -2 marks an unparsable current grade. -1 cannot be used for this because it is a
                // real grade (the default lowest bound). A non-numeric currgrade leaves -2 and the
                // method returns only the header row.
                int existgdI = -2;
                try {
                    existgdI = Integer.parseInt(gradeS);
                } catch ( Exception e ) {}
                if ( existgdI > -2 ) {
                    String schS = StringUtil.scrub( (String)param.get("school") );
                    String crsS = StringUtil.scrub( (String)param.get("coursename") );
                    String districtS = StringUtil.scrub( (String)param.get("district") );
                    int lowestelemgdI = -1;
                    int highestelemgdI = 8;
                    // If either bound is missing or not numeric, the exception leaves the defaults
                    // in place. A valid lowest with a bad highest keeps the parsed lowest and a
                    // highest of 8.
                    try {
                        lowestelemgdI = Integer.parseInt( StringUtil.scrub(param.get("lowestelemgd").toString()) );
                        highestelemgdI = Integer.parseInt( StringUtil.scrub(param.get("highestelemgd").toString()) );
                    } catch ( Exception e ) { e.printStackTrace(); }
                    // Holds Integers through autoboxing, so contains(gdI) with an int matches by
                    // value. It starts with the source grade, and each same-named course adds its
                    // grade.
                    Vector existgdV = new Vector(1, 1);
                    existgdV.addElement(existgdI);
                    //******
                    // test for source course in destination grades
                    // if found grade level get added as an excludable grade
                    ResultSet existRS = getCoursesWithGdRange(districtS, schS, -1, 999, false, pcl,
                                                     "cogdfrom, cocorlocal", "cocorlocal,cogdfrom");
                    Vector elemgradesV = new Vector(1, 1);
                    // Elementary grade levels are only fetched when the district/school has at
                    // least one course. With no rows, elemgradesV stays empty and no grade passes
                    // the contains() test at line 161, so only the header comes back.
                    if ( existRS != null && existRS.first() ) {
                        //get elem gd string vector
                        try {
                            PamsData gdlevelsPD = getElemGradeLevelsByCountry(param, pcl, SA);
                            // Row 1 of the returned PamsData is taken as the list of elementary
                            // grade strings. A null there is replaced so the contains() checks
                            // below never see null.
                            elemgradesV = (Vector)gdlevelsPD.get_ROWS().elementAt(1);
                            if ( elemgradesV == null ) {
                                elemgradesV = new Vector(1, 1);
                            }
                            gdlevelsPD = null;
                        } catch ( Exception e ) {
                            e.printStackTrace();
                        }
                        //get exclude grades
                        try {
                            do {
                                String cnameS = StringUtil.scrub( existRS.getString("cocorlocal") );
                                int egdI = existRS.getInt("cogdfrom");
                                // The match is exact and case-sensitive. Both names are scrubbed,
                                // but only crsS is trimmed here, so courses differing only by case
                                // are not excluded.
                                if ( cnameS.equals(crsS.trim()) ) {
                                    existgdV.addElement(egdI);
                                }
                            } while ( existRS.next() );
                        } catch ( Exception teste ) {
                            teste.printStackTrace();
                        }
                    }
                    existRS = null;
                    //***************************
                    Vector tmpV = new Vector(1, 1);
                    // Grades are compared as two-digit strings because that is how elemgradesV
                    // holds them. 7 becomes "07" and 10 stays "10". -1 is already two characters,
                    // so it stays "-1". The upper bound is inclusive: the default range -1..8
                    // tests ten grades.
                    for ( int gdI=lowestelemgdI; gdI < highestelemgdI+1; gdI++ ) {
                        String tgdS = String.valueOf(gdI);
                        if ( ! tgdS.equals("") && tgdS.length() < 2 ) tgdS = "0"+tgdS;
                        if ( elemgradesV.contains(tgdS) && gdI != existgdI && ! existgdV.contains(gdI) ) {
                            //cue rec
                            String gdS = StringUtil.scrub( String.valueOf(gdI) );
                            if ( gdS.length() < 2 ) gdS = "0"+gdS;
                            tmpV = new Vector(1, 1);
                            tmpV.addElement(gdS);
                            rowsV.addElement( (Vector)tmpV.clone() );
                            tmpV = null;
                        }
                    }
                }// existgdI > -2
            }// grd != blank
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        return new PamsData((Vector)headV.clone(), (Vector)rowsV.clone());
    }//end buildCourseCopyGrades()
    
    public PamsData courseExistsInDBasePD(String crsS, int mygdI, String schoolDistrictS, String origschoolS, Connection conn)
      throws Exception {

        
      //returns a single "true" or "false" row. True if the course already exists
      if (crsS == null) crsS = "";
      crsS = crsS.trim();
      if (schoolDistrictS == null) schoolDistrictS = "";
      schoolDistrictS = schoolDistrictS.trim();
      if (origschoolS == null) origschoolS = "";
      origschoolS = origschoolS.trim();
      
      // crsdistS ends up equal to the already-trimmed schoolDistrictS.
      String crsdistS = "";
      if (schoolDistrictS == null) crsdistS = "";
      else crsdistS = schoolDistrictS;
      crsdistS = crsdistS.trim();
      
      Vector headV = new Vector(1, 1);
      Vector rowsV = new Vector(1, 1);
      headV.addElement("exists");
      
      ResultSet mycrsRS = testExistingCourse(origschoolS, crsS, mygdI, conn,
                                             crsdistS );
      if ( mycrsRS != null && mycrsRS.first() ) {
          // Unlike the other methods here, the row is a bare String ("true" or "false"), not a
          // Vector of columns.
          rowsV.addElement("true");
      } else {
          rowsV.addElement("false");
      }
      mycrsRS = null;
	  return new PamsData(headV, rowsV);
    }//end courseExistsInDBasePD()
    
    /**
     * Utility to get selected course (edit course catalog) tip descriptions for JQGRID header
     * @param inparam
     */
    
    public PamsData getTableTipsPD(HashMap inparam)
    throws Exception {
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");
        
        try {
            // Defaults to false when the key is absent or its value cannot be read. The comments
            // tip row is then left out.
            boolean showCommentsBool = false;
            try {
                if (inparam.containsKey("showCommentsBool")) {
                    showCommentsBool = Boolean.parseBoolean(inparam.get("showCommentsBool").toString());
                }
            } catch (Exception scomms) {
                scomms.printStackTrace();
            }
            // Passport supplies localized tips for most rows, while some rows use fixed English
            // text. If a lookup throws, the rows added so far are returned without the rest.
            Passport passport = new Passport();

            Vector tV = new Vector(1, 1);
            tV.addElement("sel");
            tV.addElement("Select this record");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("delete");
            tV.addElement(passport.getString("scCorCatalog_table_tip_delete"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("cogdfrom");
            tV.addElement(passport.getString("scCorCatalog_table_tip_grade"));
            rowsV.addElement((Vector)tV.clone());
            
            // When shown, the comments row sits between cogdfrom and cocorlocal.
            if ( showCommentsBool ) {
                tV = new Vector(1, 1);
                tV.addElement("comments");
                tV.addElement(passport.getString("scCorCatalog_table_tip_comments"));
                rowsV.addElement((Vector)tV.clone());
            }
                    
            tV = new Vector(1, 1);
            tV.addElement("cocorlocal");
            tV.addElement(passport.getString("scCorCatalog_table_tip_localcoursename"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("cred");
            tV.addElement(passport.getString("scCorCatalog_table_tip_credit"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("hon");
            tV.addElement(passport.getString("scCorCatalog_table_tip_honor"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("std");
            tV.addElement(passport.getString("scCorCatalog_table_tip_std"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("sems");
            tV.addElement(passport.getString("scCorCatalog_table_tip_sem"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("numpds");
            tV.addElement(passport.getString("scCorCatalog_table_tip_pds"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("stcd");
            tV.addElement(passport.getString("scCorCatalog_table_tip_stcd"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("stcrs");
            tV.addElement(passport.getString("scCorCatalog_table_tip_stname"));
            rowsV.addElement((Vector)tV.clone());
            
            
            tV = new Vector(1, 1);
            tV.addElement("locnum");
            tV.addElement(passport.getString("scCorCatalog_table_tip_localnum"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("pty");
            tV.addElement(passport.getString("scCorCatalog_table_tip_req1"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("sequ");
            tV.addElement(passport.getString("scCorCatalog_table_tip_seq"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("vocp");
            tV.addElement(passport.getString("scCorCatalog_table_tip_voc"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("grp");
            tV.addElement(passport.getString("scCorCatalog_table_tip_grp"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("recno");
            tV.addElement(passport.getString("scCorCatalog_table_tip_recnum"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("school");
            tV.addElement(passport.getString("scCorCatalog_table_tip_school"));
            rowsV.addElement((Vector)tV.clone());      
            
            tV = new Vector(1, 1);
            tV.addElement("objf");
            tV.addElement(passport.getString("scCorCatalog_table_tip_objfunct"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("pdfnum");
            tV.addElement(passport.getString("scCorCatalog_table_tip_pdf"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("fwgt");
            tV.addElement(passport.getString("scCorCatalog_table_tip_finalweight"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("part");
            tV.addElement("'Part' number for the course");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("gdtype");
            tV.addElement("Grade type for the course");
            rowsV.addElement((Vector)tV.clone()); 
            
            tV = new Vector(1, 1);
            tV.addElement("fivept");
            tV.addElement("Uses the 5 point grading scale");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("weight");
            tV.addElement("Course weight for grades calculations");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("weightid");
            tV.addElement("Course weight id value for grades calculations");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("gradeuuid");
            tV.addElement("Course grade type id value for grades calculations");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("couuid");
            tV.addElement("Course record's uuid");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("longname");
            tV.addElement("Course record's long name");
            rowsV.addElement((Vector)tV.clone());
            
            
            passport = null;            
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }
       return new PamsData(headV, rowsV);
    }//end getTableTipsPD()
    
    /**
     * Utility to get state course (edit state course) tip descriptions for JQGRID header
     */
    
    public PamsData getStateCourseTableTipsPD()
    throws Exception {
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");
        try {
            // Every tip here comes from Passport. A failure part-way returns only the rows built
            // before it.
            Passport passport = new Passport();

            Vector tV = new Vector(1, 1);
            tV.addElement("year");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_year"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("code");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_code"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("acad");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_acad"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("abbrcourse");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_abbrcourse"));
            rowsV.addElement((Vector)tV.clone());
                    
            tV = new Vector(1, 1);
            tV.addElement("statecourse");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_statename"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("load");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_load"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("cat");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_cat"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("voed");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_voed"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("coop");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_coop"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("minpk3");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_minpk3"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("min46");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_min46"));
            rowsV.addElement((Vector)tV.clone());
            
            
            tV = new Vector(1, 1);
            tV.addElement("min78");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_min78"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("gd68");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_gd68"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("cip");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_cip"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("tea");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_tea"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("dbl");
            tV.addElement(passport.getString("scStateCourse_tbl_tip_dbl"));
            rowsV.addElement((Vector)tV.clone());
            
            tV = null;            
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }
       return new PamsData(headV, rowsV);
    }//end getStateCourseTableTipsPD()

    /**
     * Get the tips for the course catalog selector header
     */
    
    public PamsData getSchedMaintCourseSelTableTipsPD(PCLDataLink dlink)
    throws Exception {
        // Tips are fixed English text, one row per selector column in display order.
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");
        try {

            Vector tV = new Vector(1, 1);
            tV.addElement("sel");
            tV.addElement("Click to select this course");
            
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("cocorlocal");
            tV.addElement("Name of this course");
            rowsV.addElement((Vector)tV.clone());
                    
            tV = new Vector(1, 1);
            tV.addElement("cogdfrom");
            tV.addElement("Grade level for this course");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("cocredit");
            tV.addElement("Credit value for this course");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("cocomm");
            tV.addElement("Honor codes for this course");
            rowsV.addElement((Vector)tV.clone());
                    
            tV = new Vector(1, 1);
            tV.addElement("cocorcode");
            tV.addElement("State code for this course");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("costd");
            tV.addElement("Standard value for this course-*(all) M(ale) F(emale)");
            rowsV.addElement((Vector)tV.clone());
            
            tV = new Vector(1, 1);
            tV.addElement("couuid");
            tV.addElement("Course record's uuid");
            rowsV.addElement((Vector)tV.clone());
            
            tV = null;            
        } catch (Exception storetip) {
            storetip.printStackTrace();
        }
       return new PamsData(headV, rowsV);
    }//end getSchedMaintCourseSelTableTipsPD()
    
    /**
     * fieldStateS is a text dump of column settings. Each "{"-separated entry flagged
     * visible:false adds one hidden column name.
     */
    public PamsData getHiddenColsPD(String fieldStateS) {
        Vector headerV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headerV.addElement("hidden");
        try {
            // each "{"-separated column entry marked visible:false contributes its first quoted value (the column name)
            StringTokenizer stok = new StringTokenizer(fieldStateS, "{"); 
            while ( stok.hasMoreTokens() ) {
               String value = stok.nextToken().toString();
               if ( ! value.equals("") ) {
                   // The text must contain exactly "visible:false", with no space after the colon.
                   if ( value.contains("visible:false")) {
                       StringTokenizer vtok = new StringTokenizer(value, "\"");
                       // An entry with no quote gives one token and adds nothing.
                       if ( vtok.countTokens() > 1 ) {
                           // The first token is the text before the first quote and is skipped.
                           // For name:"cogdfrom",visible:false} this yields cogdfrom. An entry
                           // that starts with a quote would yield the token after the name
                           // instead.
                           vtok.nextToken();
                           String cnameS = vtok.nextToken();
                           if ( cnameS == null ) cnameS = "";
                           cnameS = cnameS.trim();
                           if ( ! cnameS.equals("") ) {
                               dataV.addElement(cnameS);
                           }
                       }
                       vtok = null;
                   }
               }
            }
            stok = null;
        } catch ( Exception gethidden ) {
            gethidden.printStackTrace();
        }
        return new PamsData(headerV, dataV);
    }
    
    /**
     * Passes the request parameters on to copyFinalWeightToSchools()
     */

    
    public PamsData copyFinalWeightToSchoolsPD(HashMap param, PCLDataLink dlink)
    throws Exception {
        // Every key except permissions and recnum must be present. A missing one makes toString()
        // throw a NullPointerException out of this method. permissions and recnum are cast and may
        // be null.
        return copyFinalWeightToSchools(param.get("district").toString(), param.get("courseschool").toString(), param.get("stcode").toString(), 
                             param.get("finalweight").toString(), Boolean.parseBoolean(param.get("copyToSchOnlyBool").toString()), dlink,
                             Boolean.parseBoolean(param.get("activeOnlyBool").toString()), (String)param.get("permissions"), (String)param.get("recnum"));
    }
}
