/*
 * Serves course catalog screens with a request dispatcher, course lookups, grid queries, inserts,
 * updates, deletes, schema upkeep and grade-level helpers. makeCalls reads a parameter map, picks
 * one operation by the first matching key and returns its PamsData. Most operations build SQL over
 * courses and related tables (resource, schedprd, transcpt, coursestate, coursename, weboptions,
 * sponsor, datatab) and run it through PCLDataLink or a JDBC Connection. Finders turn rows into
 * scCourseRecord objects through loadCourse. Write paths demand the "RW" permission, and the grid
 * reader picks one of three SQL builders before shaping its rows. The class keeps no fields, so
 * calls share only the connection they are given.
 */
package TalveLio.sched;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import TalveLio.misc.miscDateUtils;
import java.sql.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import TalveLio.misc.manReader;
import TalveLio.misc.miscReadSponsorRecord;
import java.net.InetAddress;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.TreeMap;
import TalveLio.misc.miscLogFile;
import TalveLio.locale.Passport;
import TalveLio.misc.getCurrYear;
import java.math.BigDecimal;
import java.sql.SQLException;
import TalveLio.misc.FindOne;

public class scCourseUtility {

    /**
     * Dispatches one request. The first key in the fixed order below that is present in param
     * selects the operation, so a map carrying two operation keys runs only the earlier one. The
     * PCLDataLink built here wraps the same connection for the operations that take a link; the
     * others get con directly. When no known key is present, the empty PamsData created first is
     * returned.
     */
    public PamsData makeCalls(HashMap param,Connection con,
                              secAdd SA)throws Exception{
        PamsData pd=new PamsData();
        PCLDataLink dlink=new PCLDataLink(con);
        if (param.containsKey("getCoPartAndElemGradeLevels")){
           pd=getCoPartAndElemGradeLevels(param,dlink,SA);
        }
        else if (param.containsKey("getCountryAndStateFromSponsor")){
            // Answers with one row of error text, country and state, taken from the sponsor table
            // for the year and district in param.
            pd=getCountryAndStateFromSponsor(param,dlink,SA);
        }
		else if (param.containsKey("updateCoursesUUID")) {
			// Either stamps the recnums listed under recnumlist or every course lacking a couuid.
			pd = updateCOUUID(param, dlink);
		}
        
        else if (param.containsKey("getCourseTableHiddenColsPD")){
           pd=getHiddenColsPD((String)param.get("fieldstate"));
        }
        else if (param.containsKey("deleteByRecnum")) {
            pd = deleteCourseRecByRecnum(param,con);
        }
        else if (param.containsKey("saveNewRecord")) {
            // permissions must be present in the map, because toString on a missing key throws
            // before insertCourseRecord runs; insertCourseRecord itself then rejects anything but
            // RW.
            pd = insertCourseRecord((String)param.get("fieldnames"),
                                  (String)param.get("values"),con,
                                  param.get("permissions").toString());
        }
        else if (param.containsKey("copyFinalWeightToSchools")) {
            // Every key read by copyFinalWeightToSchoolsPD must be present, or a
            // NullPointerException leaves this method.
            pd = copyFinalWeightToSchoolsPD(param,dlink);
        }

        else if (param.containsKey("updatecourserecord")) {
          String upelemS = (String)param.get("fieldname");
          String upvaluesS = (String)param.get("value");
          String recnumS = (String)param.get("recnum");
          String changewhoS= (String)param.get("changewho");
          String changeprogS= (String)param.get("changeprog");
          boolean changeGdtypeBool=false;
          boolean changeWgtsBool=false;
          // Both flags default to false. A missing key makes get return null, toString then
          // throws, and the empty catch keeps the default. The flags let saveItem skip the
          // permission check for grade type and course weight edits.
          try {changeGdtypeBool=Boolean.parseBoolean(param.get("changeGdtypeBool").toString());}catch (Exception e) {}
          try {changeWgtsBool=Boolean.parseBoolean(param.get("changeWgtsBool").toString());}catch (Exception e) {}
          pd = saveItem(upvaluesS, upelemS, recnumS, con,
                        changewhoS,changeprogS,(String)param.get("permissions"),changeGdtypeBool,changeWgtsBool);
        }
        else if (param.containsKey("limitVocAreasByCluster")) {
            String clusterS = (String) param.get("cluster");
            // A missing cluster becomes empty, and limitVocationalAreas answers that with just its
            // blank first row.
            if (clusterS==null) clusterS="";
            clusterS = clusterS.trim();
            pd = limitVocationalAreas(clusterS);
        }
        else if (param.containsKey("readCoursesForGridDisplay")) {
            // Builds the grid rows with one of three SQL builders chosen by the readtype key.
            pd = readRecordsForGridDisplay(param,dlink,SA);
        }
        else if (param.containsKey("testexisting")) {
            // gradelvl must be numeric text and searchfutureYearsBool must be present; either
            // failing throws out of makeCalls. The flag widens the resource and schedule checks to
            // the given year and later.
            pd = existsInDbasesPD((String)param.get("district"),
                                    (String)param.get("school"),
                                (String)param.get("coursename"),
                                Integer.parseInt( (String) param.get("gradelvl")),
                                (String)param.get("year"),con,
                                Boolean.parseBoolean(param.get("searchfutureYearsBool").toString()));
        }
        else if (param.containsKey("buildCopyCourseGrades")) {
            // Lists the grades a course may be copied into, leaving out grades it already
            // occupies.
            pd=buildCourseCopyGrades(param,dlink,SA);
        }
        else if (param.containsKey("testexistingCourseRecord")) {
            // currgrade is parsed the same way as gradelvl above; the answer is a single "true" or
            // "false" row.
            pd=courseExistsInDBasePD((String)param.get("coursename"),
                                     Integer.parseInt( (String) param.get("currgrade")),
                                     (String)param.get("district"),
                                     (String)param.get("school"),
                                     con);
        }
        else if (param.containsKey("setCourseTableTips")) {
            pd=getTableTipsPD(param);
        }
        else if (param.containsKey("getStateDescription")) {
            scCoursestateDBaseLogic state=new scCoursestateDBaseLogic();
            // The state description lookup lives in scCoursestateDBaseLogic; this branch only
            // forwards the code and the link.
            pd=state.getStateDescriptionForCodePD((String)param.get("statecode"),dlink);
        }
        else if (param.containsKey("setStateTableTips")) {
            pd=getStateCourseTableTipsPD();
        }
        else if (param.containsKey("setSchedMaintReqCourseTips")) {
            pd=getSchedMaintCourseSelTableTipsPD(dlink);
        }
        else if (param.containsKey("getCoursesSpedCodeList")) {
            pd=getCoursesSpedHonorCodes();
        }
        else if (param.containsKey("getCoursstateSpedCodeList")) {
            pd=getCourseStateSpedHonorCodes();
        }
        else if (param.containsKey("getCoursesCopartValues")) {
            pd=getCoursesCopartValues(SA);
        }
        else if (param.containsKey("getWgtAndGdScaleUsage")) {
            // Returns two rows, the weight switch first and the grade scale switch second.
            pd=getCourseWgtAndGdScaleUsage(param,dlink,SA);
        }
        else if (param.containsKey("getElemGradeLevelsByCountry")) {
            // Uses the country key of param to pick the sponsor grade map.
            pd=getElemGradeLevelsByCountry(param,dlink,SA);
        }
        else if (param.containsKey("getGradeScaleDBaseListForListPicker")) {
            // Passes the whole map on to FindOne, which reads whatever keys it needs.
            pd=getGradeTypeValues(param,dlink,SA);
        }


        return pd;
    }

    /**
     * Shortest overload. It forwards with the 5-point join off, no language, no long name and no
     * core filter through the chain of overloads below.
     */
    public static ResultSet getCoursesWithGdRange(String district,String school,
                                      int gradeFrom,int gradeTo,
                                      boolean activeOnlyBool,
                                      PCLDataLink pcl,String elementlist,
                                      String orderby)throws Exception{
    return getCoursesWithGdRange(district,school,gradeFrom,gradeTo,
                                 activeOnlyBool,pcl,elementlist,
                                 orderby,false);
    }
    public static ResultSet getCoursesWithGdRange(String district,String school,
                                      int gradeFrom,int gradeTo,
                                      boolean activeOnlyBool,
                                      PCLDataLink pcl,String elementlist,
                                      String orderby,boolean show5ptBool)throws Exception{
        // Adds the default of no language and no long-name join.
        return getCoursesWithGdRange(district,school,gradeFrom,gradeTo,
                                     activeOnlyBool,pcl,elementlist,orderby,show5ptBool,"",false);
    }
    public static ResultSet getCoursesWithGdRange(String district,String school,
                                      int gradeFrom,int gradeTo,
                                      boolean activeOnlyBool,
                                      PCLDataLink pcl,String elementlist,
                                      String orderby,boolean show5ptBool,
                                      String languagecodeS,boolean showLongnameBool)throws Exception{
        // Adds the default of no core-only filter before reaching the full form.
        return getCoursesWithGdRange(district,school,gradeFrom,gradeTo,activeOnlyBool,pcl,elementlist,
                                     orderby,show5ptBool,languagecodeS,showLongnameBool,false);
    }
    /**
     * Builds and runs one select over courses. cogdfrom must lie between gradeFrom and gradeTo
     * inclusive, and district and school narrow the rows unless they are "ALL". Optional joins add
     * long names or state-course data. Any failure, including an empty elementlist that leaves
     * "select  from courses", is printed and null is returned, so callers must test for null.
     */
    public static ResultSet getCoursesWithGdRange(String district,String school,
                                                       int gradeFrom,int gradeTo,
                                                       boolean activeOnlyBool,
                                                       PCLDataLink pcl,String elementlist,
                                                       String orderby,boolean show5ptBool,
                                                       String languagecodeS,boolean showLongnameBool,
                                                       boolean coreonlyB)throws Exception{

        ResultSet rs=null;
        try{
            district=StringUtil.scrub(district);
            school=StringUtil.scrub(school);
            orderby=StringUtil.scrub(orderby);
            languagecodeS=StringUtil.scrub(languagecodeS);
            // elementlist is inserted as SQL text, so it must already be a select list such as
            // "cogdfrom, cocorlocal".
            elementlist=elementlist==null?"":elementlist.trim();
            String sql="select "+elementlist+" from courses ";
            if (showLongnameBool) {
                sql+="left outer join coursename on (cnrefid=couuid ";
                // Without a language code the join matches every coursename row for the course, so
                // one course can come back once per stored language.
                if (!languagecodeS.equals("")) sql+=" and cnlang='"+languagecodeS+"' ";
                sql+=") ";
            }
            if (show5ptBool) {
                // The join on the state course code makes coursestate columns such as cofivepoint
                // available to elementlist.
                sql+="left outer join coursestate on (cocode=cocorcode) ";
            }
            // The bounds are written as quoted numbers. For gradeFrom -1 and gradeTo 999 the
            // clause reads cogdfrom>='-1' and cogdfrom<='999'.
            sql+="where (cogdfrom>='"+gradeFrom+"' and cogdfrom<='"+gradeTo+"') ";
            if (!district.equals("ALL")){
                      // Rows with a null or empty district stay in beside the requested district.
                      sql+="and (courses.codistrict='"+district+"' or courses.codistrict is null or "+
                      "courses.codistrict='') ";
              }
              if (!school.equals("ALL")){
                      // Besides the requested school, rows for school '700' and rows with a null
                      // or empty school are kept.
                      sql+="and (courses.coschool='"+school+"' or courses.coschool='700' or courses.coschool is null "+
                            "or courses.coschool='') ";
              }
              if (activeOnlyBool){
                  // Rows whose cocomm contains the letter O are dropped. A null cocomm is kept
                  // explicitly, because not like on null is not true.
                  sql+=" and (cocomm not like '%O%' or cocomm is null) ";
              }
              if (coreonlyB) {
                  // getCoreCourseCode returns "01", so only rows whose cotype is "01" remain.
                  sql+=" and cotype = '"+getCoreCourseCode()+"' ";
              }
            if (!orderby.equals("")){
                sql+="order by "+orderby;
            }
            rs=pcl.executeQuery(sql,false);
            }catch (Exception e){e.printStackTrace();}
            return rs;
    }

    /**
     * Finds one course by local name, district, school and grade, returning null when none
     * matches. Grade 8 matches cogdfrom 8 or higher, grades above 8 match 9 or higher, and lower
     * grades match exactly; grade 10 gives cogdfrom >= 9. When a specific school finds nothing,
     * the search repeats once with school "700". That call cannot recurse again, because its
     * school is "700".
     */
    public  static scCourseRecord getCourse(String corlocal,String district,
                        String school,int grade,boolean obsolete,PCLDataLink pcl){
        scCourseRecord temp=null;
        ResultSet rs=null;
        // Null arguments become empty strings, so quoteLiteral and the comparisons below never see
        // null.
        String _corlocal=corlocal==null?"":corlocal.trim();
        String _district=district==null?"":district.trim();
        String _school=school==null?"":school.trim();

        // quoteLiteral doubles single quotes, so a name like O'Neil is written as 'O''Neil' inside
        // the literal.
        String sql="select * from courses where cocorlocal ='" + quoteLiteral(_corlocal) + "' "
                  +"and (codistrict='"+quoteLiteral(_district)+"' or codistrict is null or "
                  +"codistrict='') ";
        if (grade==8){
            sql+=" and cogdfrom >= " + grade + " ";
        }else if (grade>8){
            sql+=" and cogdfrom >= 9 ";
        }else{
            sql+=" and cogdfrom = " + grade + " ";
        }

        // School "700" also accepts a null or empty coschool; any other school must match exactly,
        // which is why a miss falls back to "700" below.
        if (_school.equals("700")){
            sql+=" and (coschool ='" +quoteLiteral(_school)+ "' or coschool is null or coschool ='' ) ";

        }else{
            sql+=" and coschool =" + "\'" +quoteLiteral(_school)+  "\'" + "";
        }

		//and to check active/obsolete courses
		if(obsolete){
			sql+=" and cocomm like '%O%' ";
		} else {
			sql+=" and (cocomm !~ '%O%' or cocomm is null or cocomm ='') ";
		}
		if(!obsolete) sql+=" and (cocomm not like '%O%' or cocomm is null) ";
        // Ordering by cogdfrom makes rs.first() the lowest matching grade, so for grade 10 a grade
        // 9 row wins over a grade 11 row.
        sql+="order by cogdfrom";
        try{
            rs=pcl.executeQuery(sql,false);
            // A null rs throws here and is caught, which leaves temp null.
            if (rs.first()){
                temp=loadCourse(rs);

            }
            else if (!_school.equals("700") && !_school.equals("")){

                // The fallback keeps the same name, district, grade and obsolete choice and
                // changes only the school.
                temp=getCourse(_corlocal,_district,"700",grade,obsolete,pcl);

            }
        }catch(Exception e){e.printStackTrace();}
    _corlocal=null;
    _district=null;
    _school=null;
    sql=null;
    // The close sits in its own try because rs is null when the query failed.
    try{rs.close();rs=null;}catch (Exception vgfd){}
        return temp;
    }

    private static String quoteLiteral(String value){
        // Doubles each single quote so the value can sit inside a quoted SQL literal; null becomes
        // the empty string. Example: O'Neil becomes O''Neil.
        return value==null?"":value.replace("'","''");
    }

    /**
     * Turns a comma list into quoted literals. Each part is trimmed; a part already wrapped in
     * single quotes is unwrapped and its doubled quotes undone before it is quoted again. So
     * "'Alg09', Geo10" and "Alg09,Geo10" both give 'Alg09','Geo10'. An empty part between two
     * commas becomes ''.
     */
    private static String quoteList(String listS){
        StringBuilder sb = new StringBuilder();
        for (String partS : listS.split(",")) {
            partS = partS.trim();
            if (partS.length() > 1 && partS.startsWith("'") && partS.endsWith("'")) {
                partS = partS.substring(1, partS.length() - 1).replace("''", "'");
            }
            if (sb.length() > 0) sb.append(",");
            sb.append("'").append(quoteLiteral(partS)).append("'");
        }
        return sb.toString();
    }

    private static boolean isPlainSqlList(String valueS){
        // Accepts only letters, digits, underscore, dot, comma, asterisk and whitespace.
        // "cocorlocal, courses.cogdfrom" passes; anything with quotes, parentheses or operators
        // fails. An empty string passes.
        return valueS.matches("[A-Za-z0-9_.,*\\s]*");
    }
		/** Use the uuid */
	public static scCourseRecord getCourse(String courseuuidS,PCLDataLink pcl) {
		// Looks a course up by couuid. An empty or null uuid returns null without querying; if
		// several rows share the uuid, the first one returned is loaded.
		scCourseRecord temp = null;
		try {
			String cuuidS = StringUtil.scrub(courseuuidS);
			if (!cuuidS.equals("")) {
				ResultSet rs = null;
				String sql = "select * from courses where couuid='" + cuuidS + "' ";
				rs = pcl.executeQuery(sql, false);
				// The null test covers executeQuery returning nothing instead of throwing.
				if (rs != null && rs.first()) {
					temp = loadCourse(rs);
				}
				sql = null;
				try {
					if (rs != null) {
						rs.close(); rs = null;
					}
				} catch (Exception fdfg) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	public static scCourseRecord getCourseIncludeObsOrActiveOnly(String corlocal,String district,
					String school,int grade,boolean includeObsolete,PCLDataLink pcl,
					boolean includeLongnameBool,String languagecodeS) {
		/** An empty country defaults to the US */
		return getCourseIncludeObsOrActiveOnly(corlocal,district,school,grade,includeObsolete,pcl,
												includeLongnameBool,languagecodeS,"");
	}

    	/**
    	 * Finds one course by local name, district, school and grade, optionally with obsolete
    	 * rows and the long name. The grade filter uses a threshold from the country's sponsor
    	 * grade map, or 8 when that lookup fails. A grade equal to the threshold matches it or
    	 * higher, a grade above matches anything above it, and a lower grade matches exactly. As
    	 * in getCourse, a miss for a specific school is retried once with school "700".
    	 */
    	public static scCourseRecord getCourseIncludeObsOrActiveOnly(String corlocal,String district,
											String school,int grade,boolean includeObsolete,PCLDataLink pcl,
											boolean includeLongnameBool,String languagecodeS,String country) {
        scCourseRecord temp=null;
        ResultSet rs=null;
        String _corlocal=StringUtil.scrub(corlocal);
        String _district=StringUtil.scrub(district);
        String _school=StringUtil.scrub(school);
        String _country=StringUtil.scrub(country);
        // Only the grade threshold below depends on the country; the select itself has no country
        // column.
        if (_country.equals("")) _country="US";
        String sql="select * ";
        if (includeLongnameBool){
            // cnname comes from the coursename join added below; loadCourse reads it in a guarded
            // step, so leaving it out does no harm.
            sql+=", cnname ";
        }
        sql+="from courses ";
        if (includeLongnameBool){
            sql+=" left outer join coursename on (cnrefid=couuid ";
            // languagecodeS is not scrubbed like the other arguments, so it must not be null here.
            if (!languagecodeS.equals("")) sql+="and cnlang='"+languagecodeS+"' ";
            sql+=") ";
        }
        sql+="where cocorlocal ='" + _corlocal + "' "
                  +"and (codistrict='"+_district+"' or codistrict is null or "
                  +"codistrict='') ";

		//Find the country's lowest high school grade level to compare grades against
		int gd8valI=8;
		try{
			scSchedMaintUtility sutil=new scSchedMaintUtility();
			HashMap cgdsHM=new HashMap();
			// The first row of mapSponsorGradeLevels is a map from grade keys to vectors of grade
			// values. The key named by getCountryHSlowgrade is looked up, and the first value of
			// its vector becomes the threshold. Any failure in this block is printed and the
			// default of 8 stays.
			PamsData mapPD=sutil.mapSponsorGradeLevels(_country);
			cgdsHM=(HashMap) mapPD.get_ROWS().elementAt(0);
			mapPD=null;
			if (cgdsHM.containsKey(sutil.getCountryHSlowgrade(_country).get_ROWS().elementAt(0).toString().trim())){
				gd8valI=
						Integer.parseInt(((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(_country).get_ROWS().elementAt(0).toString().trim())).elementAt(0).toString().trim());
				// For the US the threshold is one less than the mapped value, so a mapped 9 would
				// give 8.
				if (_country.equals("US")) gd8valI--;
			}
			sutil=null;
		}catch (Exception e) {e.printStackTrace();}

                // With a threshold of 8: grade 8 gives cogdfrom >= 8, grade 10 gives cogdfrom > 8,
                // and grade 5 gives cogdfrom = 5.
                if (grade==gd8valI){
					sql+=" and cogdfrom >= " + grade + " ";
            }else if (grade>gd8valI){
                sql+=" and cogdfrom > " + gd8valI + " ";
            }else{
                sql+=" and cogdfrom = " + grade + " ";
            }

        // Unlike getCourse, a specific school here also accepts rows for "700" and null or empty
        // schools. School "700" applies no school filter at all.
        if (!_school.equals("700")){
            sql+=" and (coschool=\'" + _school + "\' or coschool = '700' or " +
                "coschool is null or coschool=\'\') ";
        }
        if(!includeObsolete){
            sql+=" and (cocomm not like '%O%' or cocomm is null) ";
        }
        sql+="order by cogdfrom";
        try{
            rs=pcl.executeQuery(sql,false);
            // The null test covers executeQuery returning no result set.
            if (rs != null  && rs.first()){
                temp=loadCourse(rs);

            }
            else if (!_school.equals("700") && !_school.equals("")){

                // The retry with "700" cannot recurse further, because that school fails the
                // condition above.
                return getCourseIncludeObsOrActiveOnly(_corlocal,_district,"700",grade,includeObsolete,pcl,
                    includeLongnameBool,languagecodeS,country);

            }
        }catch(Exception e){e.printStackTrace();}
        _corlocal=null;
        _district=null;
        _school=null;
        sql=null;
        try{rs.close();rs=null;}catch (Exception vgfd){}
        return temp;
    }
	/** This is the all active OR obsolete method */
	public static scCourseRecord getCourseIncludeObsOrActiveOnly(String courseuuidS,PCLDataLink pcl,
					boolean includeLongnameBool,String languagecodeS,String countryS) {
		// Looks a course up by couuid, with the optional long-name join and no filter on active or
		// obsolete status. Failures are printed and null is returned.
		scCourseRecord temp=null;
		try {
			String cuuid=StringUtil.scrub(courseuuidS);
			String country=StringUtil.scrub(countryS);
			ResultSet rs=null;
			if (country.equals("")) country="US";
			String sql="select * ";
			if (includeLongnameBool){
				sql+=", cnname ";
			}
			sql+="from courses ";
			if (includeLongnameBool){
				sql+=" left outer join coursename on (cnrefid=couuid ";
				if (!languagecodeS.equals("")) sql+="and cnlang='"+languagecodeS+"' ";
				sql+=") ";
			}
			// The uuid is scrubbed but not quoted through quoteLiteral; the order by makes the
			// lowest grade row the one loaded when several rows share the uuid.
			sql+="where couuid ='" + cuuid + "' ";
			sql+="order by cogdfrom";
			try{
				rs=pcl.executeQuery(sql,false);
				if (rs != null  && rs.first()){
					temp=loadCourse(rs);
				}
			}catch(Exception e){e.printStackTrace();}
			sql=null;
			try{rs.close();rs=null;}catch (Exception vgfd){}
		} catch (Exception e) {e.printStackTrace();}
		return temp;
	}

	/**
	 * Copies the current row of rs into a new scCourseRecord without moving the cursor. The
	 * columns from recnum through cotype are required; a failure on any of them is printed and the
	 * partly filled record is returned. The last four columns are read in their own guarded steps,
	 * so result sets without copart, cocourseweight, couuid or the joined cnname still load.
	 */
	public static scCourseRecord loadCourse(ResultSet rs)throws Exception{
        scCourseRecord temp=null;
        try{
            try{
            temp=new scCourseRecord();
            }catch(Exception e){e.printStackTrace();}
            temp.setRecnum(rs.getInt("recnum"));
            temp.setGrade(rs.getInt("cogdfrom"));
            temp.setLocalName(StringUtil.scrub(rs.getString("cocorlocal")));
            temp.setLocalNumber(StringUtil.scrub(rs.getString("cocorlocalnum")));
            temp.setStateName(StringUtil.scrub(rs.getString("cocorstate")));
            temp.setCredit(StringUtil.scrub(rs.getString("cocredit")));
            temp.setComments(StringUtil.scrub(rs.getString("cocomm")));
            temp.setStandard(StringUtil.scrub(rs.getString("costd")));
            temp.setGroup(StringUtil.scrub(rs.getString("cogroup")));
            temp.setCourseCode(StringUtil.scrub(rs.getString("cocorcode")));
            temp.setSemesters(StringUtil.scrub(rs.getString("cosemesters")));
            temp.setPeriods(StringUtil.scrub(rs.getString("coperiods")));
            // getInt returns 0 for a null prerequisite column, so an empty value and 0 look the
            // same in the record.
            temp.setPriority(rs.getInt("coprereq1"));
            temp.setSequence(rs.getInt("coprereq2"));
            temp.setSchool(StringUtil.scrub(rs.getString("coschool")));
            temp.setDistrict(StringUtil.scrub(rs.getString("codistrict")));
            temp.setVocational(StringUtil.scrub(rs.getString("covocational")));
            temp.setObjectFunction(StringUtil.scrub(rs.getString("coobjfunct")));
            temp.setCurriculumFile(StringUtil.scrub(rs.getString("copdf")));
            temp.setCurriculumDate(rs.getDate("copdfdate"));
            // getFloat returns 0 for a null final weight.
            temp.setFinalWeight(rs.getFloat("cofinalweight"));
            temp.setGradeType(StringUtil.scrub(rs.getString("cogradetype")));
            temp.setType(StringUtil.scrub(rs.getString("cotype")));
            try{temp.setCopart(StringUtil.scrub(rs.getString("copart")));}catch (Exception ex){}
            try{temp.setCourseWeight(StringUtil.scrub(rs.getString("cocourseweight")));	}catch (Exception ex){}
            try{temp.setLongnameUUID(StringUtil.scrub(rs.getString("couuid")));}catch (Exception ex){}
            try{temp.setLongname(StringUtil.scrub(rs.getString("cnname")));}catch (Exception ex){}
        }  catch (Exception e){e.printStackTrace();}
        return temp;
    }

    /**
     * Loads every row into an array sized by jumping to the last row, so rs must be scrollable. An
     * empty result set returns null, not an empty array, and the cursor ends after the last row.
     */
    public static  scCourseRecord[] loadCourses(ResultSet rs) throws Exception{
    scCourseRecord[] temp=null;
    int i=0;
    int max=0;
    if (rs.first()){
        rs.last();
        max=rs.getRow();
        temp=new scCourseRecord[max];
        // beforeFirst rewinds after counting, so the loop below starts at the first row.
        rs.beforeFirst();
        while(rs.next()){
            temp[i]=loadCourse(rs);
            i++;
        }
    }
    return temp;
    }

    /**
     * Returns a vector of rows for courses listed in the resource table for the year, district and
     * school. Each row is a vector of trimmed strings in the order of elementsS. Year, district,
     * school and elements must all be non-empty, otherwise an empty vector comes back without a
     * query. stugdS picks grades: below 8 exactly, 8 gives grades 8 to 12, and above 8 gives 9 to
     * 12.
     */
    public static Vector getCourseElements(String yearS,String districtS,
                                           String schoolS,boolean activeonlyBool,
                                           Connection conn,String elementsS,
                                           String transcriptgroupS,String orderbyS,
                                           String stugdS,String userlimitS ){
        PCLDataLink dlink=new PCLDataLink(conn);
        Vector cinfoV=new Vector(1,1);
        ResultSet rs=null;
        String _year=yearS==null?"":yearS.trim();
        String _district=districtS==null?"":districtS.trim();
        String _school=schoolS==null?"":schoolS.trim();
        String _elements=elementsS==null?"":elementsS.trim();
        String _tgrp=transcriptgroupS==null?"":transcriptgroupS.trim();
        String _orderby=orderbyS==null?"":orderbyS.trim();
        String _stugd=stugdS==null?"":stugdS.trim();

        if (!_year.equals("") && !_district.equals("") && !_school.equals("") &&
            !_elements.equals("")){
            // Placeholders 1 to 5 are year, district, school, district and school, in that order.
            // The subquery keeps only courses whose couuid appears in resource for that year,
            // district and school.
            String sql="select "+_elements+" from courses where "+
                "couuid in (select recourseuuid "+
                "from resource where reyear=? and "+
                "redistrict=? and reschool=?) "+
                "and (codistrict=? or codistrict is null or "+
                "codistrict=\'\') "+
                "and (coschool=? or coschool=\'700\' or coschool is null "+
                "or coschool=\'\') ";
            // userlimitS has no null default, unlike the other arguments. It is appended verbatim
            // and must not add placeholders, because the binds below use fixed positions 1 to 6.
            if (!userlimitS.equals("")) sql+=userlimitS;
            // The group placeholder is always number 6, bound below under the same condition.
            if (!_tgrp.equals("")) sql+="and cogroup=? ";
            if (activeonlyBool){
                sql+=" and (cocomm not like '%O%' or cocomm is null) ";
            }
            if (!_stugd.equals("")){
                // stugdS must be numeric; a parse failure leaves the method because it is outside
                // the try. Example: "10" adds cogdfrom>8 and cogdfrom<13.
                int stugdI=Integer.parseInt(_stugd);

                if (stugdI<8){
                    sql+="and cogdfrom=\'"+stugdI+"\' ";
                }else if (stugdI==8)
                {
                    sql+="and (cogdfrom>7 and cogdfrom<13) ";
                }else
                {
                    sql+="and (cogdfrom>8 and cogdfrom<13) ";
                }
            }
            if (!_orderby.equals("")) sql+="order by "+_orderby;
            try{
                // The scroll-insensitive type lets rs.first() be called on the result.
                PreparedStatement ps=conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                           ResultSet.CONCUR_READ_ONLY);
                ps.setString(1,_year);
                ps.setString(2,_district);
                ps.setString(3,_school);
                ps.setString(4,_district);
                ps.setString(5,_school);
                if (!_tgrp.equals("")) ps.setString(6,_tgrp);
                rs=ps.executeQuery();
                if (rs!=null && rs.first()){
                    do{
                        // Each comma token of elementsS is used as a column label for getString,
                        // so an entry like "cocredit as cred" would be looked up under that whole
                        // text. A failed lookup is printed and that value becomes empty.
                        StringTokenizer ptok=new StringTokenizer(_elements,",");
                        int ntokI=ptok.countTokens();
                        Vector cV=new Vector(1,1);
                        for (int eI=0;eI<ntokI;eI++){
                            String elemnameS=ptok.nextToken();
                            elemnameS=elemnameS==null?"":elemnameS;
                            elemnameS=elemnameS.trim();
                            String valS="";
                            try{
                                valS=rs.getString(elemnameS);
                            }catch (Exception getelem){getelem.printStackTrace();}
                            valS=valS==null?"":valS;
                            valS=valS.trim();
                            cV.addElement(valS);
                        }
                        cinfoV.addElement(cV);
                        cV=null;
                    } while (rs.next());
                }
            } catch (Exception e){e.printStackTrace();}
            if (cinfoV==null)cinfoV=new Vector(1,1);
            return cinfoV;
        }
        return cinfoV;
    }




    /**
     * Gets the list of courses by selected grade levels.
     *
     * @param District
     * @param GdList
     * @param School
     * @param AllActiveOnly
     * @param pcl
     * @param elementList
     * @param Orderby
     * @param langcodeS
     * @param addLongAttribute
     * @return
     * @throws Exception
     */
    public static ResultSet getCoursesWithGdListOrRange(String District, String GdList, String School, boolean AllActiveOnly, PCLDataLink pcl, String elementList, String Orderby,
        String langcodeS, boolean addLongAttribute) throws Exception {
        // Works like getCoursesWithGdRange, except that a non-empty GdList becomes an exact list
        // through toIntList: "9, 10,12" gives cogdfrom in (9,10,12). An empty GdList means grades
        // -1 to 12. A non-numeric grade makes toIntList throw; that is caught here and yields
        // null. GdList must not be null.
        ResultSet rs = null;
        String sqlS;

        try {
            District = StringUtil.scrub(District);
            School = StringUtil.scrub(School);
            Orderby = StringUtil.scrub(Orderby);
            langcodeS = StringUtil.scrub(langcodeS);
            elementList = elementList == null ? "" : elementList.trim();

            sqlS=new StringBuilder().append("select ")
                .append(elementList)
				.append(" from courses ")
				.toString();

            if(addLongAttribute) {
                // The language condition is placed inside the join, so courses without a matching
                // name still appear, with a null cnname.
                sqlS=new StringBuilder().append(sqlS).append("left outer join coursename on (cnrefid=couuid ").toString();
                if(!langcodeS.equals(""))
                    sqlS=new StringBuilder().append(sqlS).append(" and cnlang='")
                    .append(langcodeS).append("' ").toString();
                sqlS=new StringBuilder().append(sqlS).append(") ")
                    .toString();
            }

            sqlS=new StringBuilder().append(sqlS).append("where ").toString();

            if (!GdList.equals("")) {
                sqlS=new StringBuilder().append(sqlS).append("cogdfrom in (").append(toIntList(GdList)).append(") ").toString();
            }
            else {
                // The open range -1 to 12 is written as cogdfrom>-2 and cogdfrom<13.
                sqlS=new StringBuilder().append(sqlS).append("(cogdfrom>-2 and cogdfrom<13) ").toString();
            }

            if (!District.equals("ALL")) {
                sqlS=new StringBuilder().append(sqlS).append("and (codistrict='")
                    .append(District).append("' or codistrict is null or codistrict='') ").toString();
            }
            // As in the range query, school "700" and null or empty schools are kept with the
            // requested school.
            if (!School.equals("ALL")) {
                sqlS=new StringBuilder().append(sqlS).append("and (coschool='")
                    .append(School).append("' or coschool='700' or coschool is null or coschool='') ").toString();
            }
            if(AllActiveOnly) {
                sqlS=new StringBuilder().append(sqlS).append(" and (cocomm not like '%O%' or cocomm is null) ").toString();
            }

            if (!Orderby.equals("")) {
                sqlS+="order by "+Orderby;
            }

            rs = pcl.executeQuery(sqlS, false);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return rs;
    }

    /**
     * Rebuilds a comma list as plain integers and drops blanks: " 9, ,10" gives "9,10". Any part
     * that is not an integer throws NumberFormatException, so quotes must be stripped first.
     */
    private static String toIntList(String listS) {
        StringBuilder sb = new StringBuilder();
        for (String partS : listS.split(",")) {
            partS = partS.trim();
            if (partS.equals("")) continue;
            if (sb.length() > 0) sb.append(",");
            sb.append(Integer.parseInt(partS));
        }
        return sb.toString();
    }

    /**
     * Get just a single course record.
     * @param elementS
     * @param useBool
     * @param altercolBool
     * @param coltypeS
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet getCoursesLimit1(String elementS, boolean useBool, boolean altercolBool, String coltypeS, Connection conn) throws Exception{
        // Probes the courses table with a one-row select of elementS, and on success returns the
        // open result set. If the select fails with a missing-column message and altercolBool is
        // set, the column is added with type coltypeS and null is returned, so the caller must run
        // its query again to get data. Any other failure also returns null.
        PreparedStatement ps;
        String sqlS;
        ResultSet rs = null;
        PCLDataLink dlink = null;
        
        if(elementS == null) elementS="";
        elementS=elementS.trim();

        if(!elementS.equals("")){
            dlink = new PCLDataLink(conn);
            sqlS = "select " + elementS +
                   " from courses limit 1";
            ps = dlink.prepareStatement(sqlS, useBool);

            try {
                rs=ps.executeQuery();
            } catch (Exception excp) {
                // The check matches on the message text, "does not exist" or "not found", so other
                // errors never lead to an alter.
                if((excp.toString().indexOf("does not exist",0) > -1 || excp.toString().indexOf("not found",0) > -1) && altercolBool){
                    try {
                        //it requires the ALTER PRIVS. It will create the col in the elementS param,with the datatype of the coltypeS param
                        alterCoursesTable(elementS,coltypeS,conn);
                    } catch (Exception createcovocationalex) {
                        createcovocationalex.printStackTrace();
                    }
                }
            }
        }
        
        return rs;
    }

    /**
     * @param columnnameS
     * @param coltypeS
     * @param conn
     * @throws Exception 
     */
    public void alterCoursesTable(String columnnameS, String coltypeS, Connection conn) throws Exception{
        // Adds one column to courses, or does nothing when either the name or the type is blank
        // after trimming. Both strings go straight into the DDL, so columnnameS must be a single
        // column name and coltypeS a type such as "char(12)".
        String sqlS;
        PCLDataLink dlink = new PCLDataLink(conn);

        if(columnnameS == null) columnnameS="";
        columnnameS=columnnameS.trim();
        if(coltypeS == null) coltypeS="";
        coltypeS=coltypeS.trim();

        if(columnnameS.equals("")|coltypeS.equals("")){
            return;
        }

        sqlS = "alter table courses add column " + columnnameS + " " +
               coltypeS;
        dlink.executeUpdate(sqlS, false);
    }

    /**
     * Rebuilds every index of courses; createCoursesindexes calls this after adding an index.
     */
    public void reindexCoursesTable(Connection conn) throws Exception{
        String sqlS;
        PCLDataLink dlink = new PCLDataLink(conn);

        sqlS = "reindex table courses;";
        dlink.execute(sqlS, false);
    }

    /**
     * Same probe as getCoursesLimit1, but it discards the result and swallows alter failures. The
     * select goes through pcl, while the alter opens its own link on conn.
     */
    public void testElementsAlterCoursesTable(String elementS, boolean useBool, boolean altercolBool, String coltypeS, PCLDataLink pcl, Connection conn) throws Exception{
        PreparedStatement ps;
        String sqlS;
        
        if(elementS == null) elementS="";
        elementS=elementS.trim();

        if(!elementS.equals("")){
            sqlS = "select " + elementS +
                   " from courses limit 1";
            ps = pcl.prepareStatement(sqlS, useBool);
            try {
            ps.executeQuery();
            } catch (Exception excp) {
                if((excp.toString().indexOf("does not exist",0) > -1 || excp.toString().indexOf("not found",0) > -1) && altercolBool){
                    try {
                        //it requires the ALTER PRIVS. It will create the col in the elementS param,with the datatype of the coltypeS param
                        alterCoursesTable(elementS,coltypeS,conn);
                    } catch (Exception createcovocationalex) {
                    }
                }
            }
        }
    }

    /**
     * Adds a few new elements to the courses table.
     * @param bCreateIndexes
     * @throws Exception
     */
    public void addNewElements(boolean bCreateIndexes, PCLDataLink pcl, Connection conn) throws Exception{
        // Probes each detail and audit column in turn and adds it when missing. Each probe has its
        // own try, so a failure on one column does not stop the rest. The last type argument is
        // used only when the column has to be created. readRecordsForGridDisplay calls this after
        // a "does not exist" error and then reruns its query.
        try {
            testElementsAlterCoursesTable("covocational", false, true, "char(12)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("coobjfunct", false, true, "char(8)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("copdf", false, true, "char(6)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("copdfdate", false, true, "date", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreatedate", false, true, "date", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreatewho", false, true, "char(25)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreateip", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cocreateprog", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangedate", false, true, "date", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangewho", false, true, "char(25)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangeip", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cochangeprog", false, true, "text", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cofinalweight", false, true, "float", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("copart", false, true, "char(1)", pcl, conn);
        } catch (Exception ex) {
        }

        try {
            testElementsAlterCoursesTable("cogradetype", false, true, "char(1)", pcl, conn);
        } catch (Exception ex) {
        }
    }

    /**
     * Takes the element name and gets a recordset out of the datatab table.
     * @param elementS
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet datatabselByElement(String elementS, Connection conn) throws Exception{
        // Returns at most one row naming the element when it is listed in datatab. An empty result
        // set means it is not listed, and a blank element returns null without querying.
        ResultSet rs;
        PreparedStatement selps;
        String selS;
        PCLDataLink dlink = new PCLDataLink(conn);
        rs = null;

        if(elementS==null) elementS="";
        elementS=elementS.trim();

        if(!elementS.equals("")){
            selS = "select element from datatab where element = ? limit 1";
            selps = dlink.prepareStatement(selS, false);
            selps.setString(1, elementS);
            rs=selps.executeQuery();
        }
        return rs;
    }

    /**
     * Inserts a row into the datatab table.
     * @param inselemsS
     * @param insvaluesS
     * @param conn
     * @throws Exception
     */
    public void datatabins(String inselemsS, String insvaluesS, Connection conn) throws Exception{
        // Inserts one datatab row from a column list and a values list that are both pasted into
        // the statement as SQL text. Values must therefore arrive already quoted, as in
        // "element,desc1" with "'cocredit','Credit'". Blank input does nothing.
        java.sql.Statement ps;
        String tabinsS;
        PCLDataLink dlink = new PCLDataLink(conn);

        if(inselemsS == null) inselemsS="";
        inselemsS=inselemsS.trim();
        if(insvaluesS == null) insvaluesS="";
        insvaluesS=insvaluesS.trim();

        if(inselemsS.equals("")|insvaluesS.equals("")){
            return;
        }

        tabinsS = "insert into datatab("+ inselemsS +") values "+
                    "("+ insvaluesS +")";

        ps = dlink.createStatement();
        ps.executeUpdate(tabinsS);
    }

    /**
     * Gets the grade and credit of the courses with the given local course name
     * in the district, and in the school unless the school is ALL.
     * @param mycorloc
     * @param mysch
     * @param conn
     * @param mydist
     * @return
     * @throws Exception
     */
    public ResultSet checkNameRepetitionCrsGdCred(String mycorloc, String mysch, Connection conn, String mydist) throws Exception{
        // mydist is bound as given. A null district binds SQL NULL, which never equals codistrict,
        // so only rows with a null or empty district would match. With mysch "ALL", both the
        // school filter and its placeholder are left out.
        String query;
        ResultSet rs;
        PCLDataLink dlink = new PCLDataLink(conn);
        rs = null;

        if(mycorloc == null) mycorloc="";
        mycorloc=mycorloc.trim();
        if(mysch == null) mysch="";
        mysch=mysch.trim();

        if(mycorloc.equals("")){
            return null;
        }
        
        // The district clause always takes placeholder 2, so the optional school filter is number
        // 3.
        query = "SELECT cogdfrom, cocredit FROM courses WHERE cocorlocal=? "+
                "and (codistrict=? or codistrict is null or codistrict='') ";
        if(!mysch.equals("ALL")){
            query+=" and (coschool=? or coschool = '700' or "+
                    "coschool is null or coschool='') ";
        }

        PreparedStatement qps = dlink.prepareStatement(query, false);
        qps.setString(1, mycorloc);
        qps.setString(2, mydist);
        if(!mysch.equals("ALL")){
            qps.setString(3, mysch);
        }
        rs = qps.executeQuery();
        return rs;
    }

    /**
     * Tests whether the course is already in the courses table, or not.
     * Returns coGdFrom so we can insert the missing grade level in that course.
     * @param srcschool
     * @param srccourse
     * @param coGdFrom
     * @param compileConn
     * @param mydist
     * @return
     * @throws Exception
     */
    public ResultSet testExistingCourse(String srcschool, String srccourse, int coGdFrom, Connection compileConn, String mydist) throws Exception{
        // School "700" adds no school filter, so a match in any school counts. Other schools match
        // themselves, "700", and null or empty schools. Placeholders are counted with qspI so the
        // optional school bind lands at position 4.
        PreparedStatement qsps;
        ResultSet gdrs;
        String querystr;
        PCLDataLink dlink = new PCLDataLink(compileConn);
        gdrs = null;

        if(srcschool == null) srcschool="";
        srcschool=srcschool.trim();
        if(srccourse == null) srccourse="";
        srccourse=srccourse.trim();

        if(srccourse.equals("")){
            return null;
        }

        // Both name and grade must match exactly; a course at another grade does not count.
        querystr = "SELECT cogdfrom FROM courses WHERE cocorlocal = ? and cogdfrom = ? and (codistrict=? or codistrict is null or codistrict='') ";
        if(!srcschool.equals("700")){
            querystr += " and (coschool=? or coschool = '700' or coschool is null or coschool='') ";
        }

        qsps = dlink.prepareStatement(querystr, false);

        int qspI=1;
        qsps.setString(qspI, srccourse);
        qspI++;
        qsps.setInt(qspI, coGdFrom);
        qspI++;
        qsps.setString(qspI, mydist);
        qspI++;
        if(!srcschool.equals("700")){
            qsps.setString(qspI, srcschool);
            qspI++;
        }
        gdrs=qsps.executeQuery();
        return gdrs;
    }

    /**
     * Gets the element and its descriptions from the datatab table.
     * @param elementname
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet assignToolTipByElement(String elementname, Connection conn) throws Exception{
        // Returns element, desc1 and desc2 for one datatab element, at most one row. Blank names
        // return null.
        ResultSet rs;
        String query;
        PCLDataLink dlink = new PCLDataLink(conn);

        rs = null;

        if(elementname == null) elementname="";
        elementname=elementname.trim();

        if(elementname.equals("")){
            return null;
        }

        query = "select element,desc1,desc2 from datatab where element = ? limit 1";

        PreparedStatement qps = dlink.prepareStatement(query, false);
        qps.setString(1, elementname);
        rs = qps.executeQuery();
        return rs;
    }

    /**
     * Gets the transcript records of the course in the district for the grade
     * (from grade 9 on, for that grade and above).
     * @param mydist
     * @param mycorloc
     * @param selectgrade
     * @param conn
     * @return
     */
    public ResultSet isInTscripts(String mydist, String mycorloc, int selectgrade, Connection conn) throws Exception{
        // Returns the recnums of transcript rows in the district for the course. Grades below 9
        // match exactly, while 9 and above match that grade or higher. Exceptions are printed and
        // null is returned.
        PreparedStatement tsps;
        ResultSet rsts;
        rsts = null;
        try {
            PCLDataLink dlink = new PCLDataLink(conn);

            if(mydist == null) mydist="";
            mydist=mydist.trim();
            if(mycorloc == null) mycorloc="";
            mycorloc=mycorloc.trim();

            if(mycorloc.equals("")){
                return null;
            }
            String tscripsqS;
            String compS = ">=";

            tscripsqS = "select recnum from transcpt where trdistrict = ? and trcorlocal = ? ";

            if(selectgrade<9){
                compS = "=";
            }

            // trgrade is text, so an empty value is turned into null first and to_number does not
            // fail on it. Such rows drop out, because a comparison with null is never true.
            // Example: selectgrade 10 gives to_number(trgrade,'00') >= 10, which matches '10',
            // '11' and '12'.
            tscripsqS +=" and to_number(case when trgrade = '' then null else trgrade end,'00') " + compS + " ? ";

            tsps = dlink.prepareStatement(tscripsqS, false);

            int tspI=1;
            tsps.setString(tspI, mydist);
            tspI++;
            tsps.setString(tspI, mycorloc);
            tspI++;
            tsps.setInt(tspI, selectgrade);
            rsts=tsps.executeQuery();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rsts;
    }

    /**
     * Gets the years in which the course is in schedprd.
     * @param myschool
     * @param selectgrade
     * @param myyear
     * @param mydist
     * @param mycorloc
     * @param conn
     * @param cannotdelFutureS
     * @return
     */
    public ResultSet crsIsInSchedprd(String myschool, int selectgrade, String myyear, String mydist,
    String mycorloc, Connection conn, boolean cannotdelFutureS) throws Exception {

        // Returns the distinct schedprd years in which the course appears, ascending.
        // cannotdelFutureS widens the year test from the given year alone to that year and later.
        // A blank year or course returns null.
        PreparedStatement tsps=null;
ResultSet gdrs = null;
        try {
            PCLDataLink dlink = new PCLDataLink(conn);

            if(myschool == null) myschool="";
            myschool=myschool.trim();
            if(myyear == null) myyear="";
            myyear=myyear.trim();
            if(mydist == null) mydist="";
            mydist=mydist.trim();
            if(mycorloc == null) mycorloc="";
            mycorloc=mycorloc.trim();
            
            if(myyear.equals("")| mycorloc.equals("")){
                return null;
            }
            
            String tschedprdS = "select distinct scyear from schedprd where ";
            if(cannotdelFutureS){
                tschedprdS+="scyear >= ? ";
            }
            else{
                tschedprdS+="scyear = ? ";
            }
            tschedprdS+="and scdistrict = ? ";
            // School "700" or empty skips the school filter and matches any school in the
            // district. The same condition guards the bind further down, so the positions stay
            // aligned.
            if(!myschool.equals("700") && !myschool.equals("")){
                tschedprdS+=" and scschool = ? ";
            }
            tschedprdS+=" and sccor = ? ";

            // Below grade 9 the grade is compared as two-digit text, so 5 binds "05". From grade 9
            // up, every grade above 8 matches, whatever selectgrade is.
            if(selectgrade<9){
                tschedprdS+="and scgrade = ? ";
            }
            else{
                tschedprdS+="and to_number(scgrade,'00') > 8 ";
            }

            tschedprdS += " order by scyear";

            int tspI;

            tsps = dlink.prepareStatement(tschedprdS, false);

                    tspI=1;
                tsps.setString(tspI, myyear);
                tspI++;
                tsps.setString(tspI, mydist);
                tspI++;
                if (!myschool.equals("700") && !myschool.equals("")) {
                    tsps.setString(tspI, myschool);
                    tspI++;
                }
                tsps.setString(tspI, mycorloc);
                tspI++;
                if(selectgrade<9){
                    String tgdS = String.valueOf(selectgrade);
                    // The padding must match how scgrade is stored as text; without it grade 5
                    // would bind "5" and miss "05".
                    if(tgdS.length()<2){tgdS="0"+tgdS;}
                    tsps.setString(tspI, tgdS);
                    tspI++;
                }
                gdrs = tsps.executeQuery();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return gdrs;
    }

  /**
   * Gets the years in which the course is in the resource table (master schedule).
   * @param mydist
   * @param mycorloc
   * @param gds
   * @param conn
   * @param yr
   * @param mustDeleteExistOnly
   * @return
   * @throws Exception
   */
  public ResultSet crsIsInMasterSchedule(String mydist, String mycorloc,
                                         String gds, Connection conn,
                                         String yr, boolean mustDeleteExistOnly) throws Exception {

    // Returns distinct year, course and grade rows from resource for the course and grade, ordered
    // by year. The grade is padded to two digits, so "5" becomes "05". With a year,
    // mustDeleteExistOnly selects that year and later; otherwise only that year. With no year,
    // every year is returned and the fourth placeholder stays unbound.
    ResultSet gdrs = null;
        try {
            PCLDataLink dlink = new PCLDataLink(conn);

            mydist = StringUtil.scrub(mydist);
            mycorloc = StringUtil.scrub(mycorloc);
            gds = StringUtil.scrub(gds);
            yr = StringUtil.scrub(yr);

            if (!gds.equals("") && gds.length() < 2) {
                gds = "0" + gds;
            }

            String resoqS=new StringBuilder().append("select distinct reyear,recourse,regrade from resource where redistrict=? and ")
                .append("recourse=? and regrade=? ")
                .toString();

            if(mustDeleteExistOnly && !yr.equals("")) {
                resoqS=new StringBuilder().append(resoqS).append("and reyear>=? ").toString();
            }
            else if(!yr.equals("")) {
                resoqS=new StringBuilder().append(resoqS).append("and reyear=? ").toString();
            }
            resoqS=new StringBuilder().append(resoqS).append("order by reyear").toString();

            PreparedStatement resops = dlink.prepareStatement(resoqS, false);

            resops.setString(1, mydist);
            resops.setString(2, mycorloc);
            resops.setString(3, gds);
            // The fourth bind is made under the same year test that added its placeholder in
            // either branch above.
            if(!yr.equals("")) {
                resops.setString(4, yr);
            }
            gdrs = resops.executeQuery();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

    return gdrs;
  }

    /**
     * For checking if the course already exists with the same grade in this school.
     * @param myschool
     * @param mycorloc
     * @param selectgrade
     * @param conn
     * @param mydist
     * @return
     * @throws Exception
     */
    public ResultSet checkGdName(String myschool, String mycorloc,
                                         int selectgrade, Connection conn, String mydist) throws Exception {

        // Returns the recnums of courses with this name and grade in the district, using the same
        // school rule as testExistingCourse, where "700" covers all schools. Unlike the similar
        // methods, failures are thrown to the caller rather than printed.
        PreparedStatement tsps;
        ResultSet rsts;

        rsts = null;
            PCLDataLink dlink = new PCLDataLink(conn);

        if(myschool == null) myschool="";
        myschool=myschool.trim();
        if(mycorloc == null) mycorloc="";
        mycorloc=mycorloc.trim();

        if(mycorloc.equals("")){
            return null;
        }

        String courseqS = "select recnum from courses where cocorlocal = ? and cogdfrom = ? and (codistrict=? or codistrict is null or codistrict='') ";
        if(!myschool.equals("700")){
            courseqS += " and (coschool=? or coschool = '700' or coschool is null or coschool='') ";
        }

        tsps = dlink.prepareStatement(courseqS, false);

        int tspI=1;
        tsps.setString(tspI, mycorloc);
        tspI++;
        tsps.setInt(tspI, selectgrade);
        tspI++;
        tsps.setString(tspI, mydist);
        tspI++;
        if(!myschool.equals("700")){
            tsps.setString(tspI, myschool);
            tspI++;
        }
        rsts=tsps.executeQuery();

        return rsts;
    }

    /**
     * Gets the distinct districts from the sponsor table.
     * @param conn
     * @return
     * @throws Exception
     */
    public ResultSet getdistricts(Connection conn) throws Exception{

        // Lists each distinct spdistrict of the sponsor table in sorted order.
        ResultSet rs;
        String distselS;
            PCLDataLink dlink = new PCLDataLink(conn);
            
        rs = null;

        distselS = "SELECT DISTINCT spdistrict FROM sponsor ORDER BY spdistrict";
        
        rs = dlink.executeQuery(distselS, false);
        return rs;
    }

    /**
     * Deletes a course record by its recnum, if the permissions are RW.
     * @param inHM
     * @param conn
     * @return
     * @throws Exception
     */
    public PamsData deleteCourseRecByRecnum(HashMap inHM, Connection conn) throws Exception {
        // The header and data vectors grow in step, one name per value.
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        
        String delS;
        // A missing recnum key makes toString throw before any check is made.
        String recnum = inHM.get("recnum").toString();
        
        String permS = "NA";
        recnum = StringUtil.scrub(recnum);

        if (inHM.containsKey("permissions"))
            permS = inHM.get("permissions").toString();
        permS = StringUtil.scrub(permS);
        // Anything but "RW" returns the error code, with the permission it saw under "newperm",
        // and deletes nothing.
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("w000159");
            headV.addElement("newperm");
            dataV.addElement(permS);
            return new PamsData(headV, dataV);
        }

        PCLDataLink dlink = new PCLDataLink(conn);

        if(recnum == null) recnum="";
        recnum=recnum.trim();
        
        if(recnum.equals("")){
            return new PamsData(headV, dataV);
        }
        
        // Long.parseLong accepts only a whole number, so text such as "12x" throws
        // NumberFormatException to the caller and no delete runs. On success an empty PamsData is
        // returned.
        delS = "DELETE FROM courses WHERE recnum = "+ Long.parseLong(recnum);

        dlink.executeUpdate(delS, false);
        return new PamsData(headV, dataV);
    }

    /**
     * Inserts a course record, adding a couuid when none is given, if the permissions are RW.
     * @param inselemsS
     * @param insvaluesS
     * @param conn
     * @param permS
     * @return
     * @throws Exception
     */
    public PamsData insertCourseRecord(String inselemsS, String insvaluesS, Connection conn, String permS) throws Exception{

        // Inserts one courses row from a comma list of column names and a matching comma list of
        // SQL-style values, and only for "RW". When the column list does not name couuid, a random
        // UUID is appended for it. Names are checked against a plain identifier pattern. Each
        // value is bound as a parameter, except the word null, which is written into the statement
        // as is.
        Vector headV = new Vector(1,1);
        Vector dataV = new Vector(1,1);
        permS = StringUtil.scrub(permS);
        if (!permS.equals("RW")) {
            headV.addElement("permerr");
            dataV.addElement("w000160");
            headV.addElement("newperm");
            dataV.addElement(permS);
            // The refusal sends back copies of its vectors under permerr and newperm.
            return new PamsData((Vector) headV.clone(), (Vector) dataV.clone());
        }

        String insS;
        
        if(inselemsS == null) inselemsS="";
        inselemsS=inselemsS.trim();
        if(insvaluesS == null) insvaluesS="";
        insvaluesS=insvaluesS.trim();

        PCLDataLink dlink = new PCLDataLink(conn);

        if(inselemsS == null) inselemsS="";
        inselemsS=inselemsS.trim();
        if(insvaluesS == null) insvaluesS="";
        insvaluesS=insvaluesS.trim();
        
        // An empty column or value list returns an empty result without touching the table.
        if(inselemsS.equals("")|insvaluesS.equals("")){
            return new PamsData(new Vector(1,1), new Vector(1,1));
        }

        // This is a substring test, so any column name containing "couuid" also counts as
        // supplying it.
        if(!inselemsS.contains("couuid")){
            try {
                UUID cuuidS = generateUUID();
                inselemsS+=",couuid ";
                insvaluesS+=",'"+cuuidS+"' ";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // the field names and values come as SQL text: each name must be a plain column name and
        // each value, a quoted text, a single word or number, or null, is bound
        if(!inselemsS.matches("\\s*[A-Za-z_][A-Za-z0-9_]*\\s*(,\\s*[A-Za-z_][A-Za-z0-9_]*\\s*)*")){
            throw new Exception("invalid field names: " + inselemsS);
        }
        // Splits on commas followed by an even number of quotes, that is, commas outside quoted
        // text: "'Alg, 1',9,null" gives "'Alg, 1'", "9" and "null". The -1 limit keeps empty
        // trailing parts, so "a," fails the check below instead of losing its last value.
        String[] insvalsA = insvaluesS.split(",(?=(?:[^']*'[^']*')*[^']*$)", -1);
        String insmarksS = "";
        for(int vI = 0; vI < insvalsA.length; vI++){
            insvalsA[vI] = insvalsA[vI].trim();
            // A value must be a whole quoted literal with inner quotes doubled, or one run with no
            // spaces, quotes or commas, such as 9, 2.5 or true.
            if(!insvalsA[vI].matches("'(?:[^']|'')*'|[^\\s',]+")){
                throw new Exception("invalid values: " + insvaluesS);
            }
            // null becomes a literal null in the statement and takes no placeholder, so for
            // "'Alg',null,9" the values part is ?,null,?.
            insmarksS += ((vI == 0) ? "" : ",") + (insvalsA[vI].equalsIgnoreCase("null") ? "null" : "?");
        }

        insS = "INSERT INTO courses ("+ inselemsS +") "+
               "VALUES ("+ insmarksS +")";
        try {
            PreparedStatement insPS = dlink.prepareStatement(insS, false);
            int bI = 1;
            for(int vI = 0; vI < insvalsA.length; vI++){
                if(!insvalsA[vI].equalsIgnoreCase("null")){
                    // Quoted values lose their outer quotes and have doubled quotes undone, so
                    // 'O''Neil' is bound as O'Neil. Types.OTHER leaves the conversion from text to
                    // the column type to the PostgreSQL server. bI advances only for non-null
                    // values, keeping the binds in step with the marks.
                    insPS.setObject(bI++, insvalsA[vI].startsWith("'") ? insvalsA[vI].substring(1, insvalsA[vI].length() - 1).replace("''", "'") : insvalsA[vI], Types.OTHER);
                }
            }
            insPS.executeUpdate();
            insPS.close();
        } catch (Exception ex) {
            // Failures from prepare or execute are only printed here; the method returns the same
            // empty PamsData as on success.
            ex.printStackTrace();
        }
        
        return new PamsData(new Vector(1,1), new Vector(1,1));
    }

    /**
     * Inserts a course record with a prepared statement.
     * @param insertqueryS
     * @param inselemHM
     * @param conn
     * @return
     * @throws Exception
     */
    public int insertCourseRecordByPreparedStmt(String insertqueryS, Map inselemHM, Connection conn) throws Exception{

        // Runs a prepared insert whose parameters come from a map keyed by Integer placeholder
        // numbers. Each value is a two-element vector of type name and value, as built by
        // addstmtToHM. "String", "Int", "Float" and "Date" pick the setter; a Float of "null"
        // binds SQL NULL. A Date is parsed as yyyy-MM-dd when it has a dash, else as MM/dd/yyyy,
        // and binds null when parsing fails. Returns the row count, or 0 for a blank query or
        // empty map.
        int numrowsI;
        PCLDataLink dlink = new PCLDataLink(conn);
        PreparedStatement ps;

        numrowsI = 0;

        if(insertqueryS == null) insertqueryS="";
        insertqueryS=insertqueryS.trim();

        if(insertqueryS.equals("")|inselemHM.isEmpty()){
            return 0;
        }

        ps = dlink.prepareStatement(insertqueryS, false);

        int pI=0;
        int numinsI=0;
        Set hmSet=null;
        Iterator hmIT=null;
        String keyS="";

        hmSet = inselemHM.keySet();
        hmIT = hmSet.iterator();
        // Every key is visited once, so each placeholder must have exactly one entry in the map.
        numinsI = hmSet.size();

        for(pI=0;pI<(numinsI);pI++){
            keyS = hmIT.next().toString();
            if(keyS==null) keyS="";
            keyS=keyS.trim();
            // the key is the placeholder number; the vector holds the element's type and value
            Vector infoV = (Vector)inselemHM.get(Integer.parseInt(keyS));

            // Values are read through toString, so numbers and strings are accepted alike; a null
            // type or value inside the vector throws here.
            String instypeS = infoV.elementAt(0).toString();
            String insvalueS = infoV.elementAt(1).toString();
                if(instypeS == null) instypeS="";
                instypeS=instypeS.trim();
                if(insvalueS == null) insvalueS="";
                insvalueS=insvalueS.trim();

            // A type other than the four below leaves that placeholder unbound, and executeUpdate
            // then fails.
            if(instypeS.equals("String")){
                ps.setString(Integer.parseInt(keyS), insvalueS);
            }
                else if(instypeS.equals("Int")){
                    ps.setInt(Integer.parseInt(keyS), Integer.parseInt(insvalueS));
                }
                else if(instypeS.equals("Float")){
                    if(insvalueS.equals("null")){ps.setNull(Integer.parseInt(keyS), Types.FLOAT);}
                    else{
                        ps.setFloat(Integer.parseInt(keyS), Float.parseFloat(insvalueS));
                    }
                }
                else if(instypeS.equals("Date")){
                    Date dateD=null;
                    try {
                        miscDateUtils du = new miscDateUtils(dlink);
                        // A dash selects the ISO form, so "2024-09-01" and "09/01/2024" give the
                        // same date.
                        if(insvalueS.contains("-")){
                            dateD = du.parseSqlDate(insvalueS,"yyyy-MM-dd");
                        }
                        else{
                            dateD = du.parseSqlDate(insvalueS,"MM/dd/yyyy");
                        }
                        du = null;
                    } catch (Exception convdate) {
                        convdate.printStackTrace();
                    }
                    if (dateD == null)
                        ps.setDate(Integer.parseInt(keyS), null);
                    else
                        ps.setDate(Integer.parseInt(keyS), dateD);
                }
        }

        numrowsI = ps.executeUpdate();
        return numrowsI;
    }

  /**
   * Updates one field of the courses table by using the recnum
   * of the pre-existing record.
   *
   * @param    field            field name to update
   * @param    value            new column value
   * @param    recordnum        recnum of the record to update
   * @param    insertnullBool   write null instead of the value
   * @param    conn             connection, required
   * @param    changewhoS       user name stored in cochangewho
   * @param    changeprogS      program name stored in cochangeprog
   *
   */
  public void updateCourseByRecnum(String field,
		                           String value,
		                           String recordnum,
		                           boolean insertnullBool,
		                           Connection conn,
		                           String changewhoS,
		                           String changeprogS) throws Exception{
	  
	  // initialize StringUtility for this object
	  StringUtil su = new StringUtil();
	  
	  // date-time, ip
	  if (changewhoS == null) { changewhoS = ""; }
	  // The user name is cut to 25 characters, the size of the char(25) cochangewho column created
	  // in addNewElements.
	  changewhoS = changewhoS.trim();
	  if (!changewhoS.equals("")) {
		  changewhoS = su.scrub(changewhoS);
		  changewhoS = su.truncate(changewhoS,25);
	  }
	  
	  if (changeprogS == null) { changeprogS = ""; }
	  changeprogS = changeprogS.trim();
	  if (!changeprogS.equals("")) {
		  changeprogS = su.scrub(changeprogS);
		  changeprogS = su.truncate(changeprogS,250);
	  }
	  
	  // get local ip address
	  String logipS = "";
	  try {
		  // The address recorded is that of the machine running this code. InetAddress.toString
		  // gives the host name and address joined by a slash, which is then cut to 250 characters
		  // below.
		  InetAddress local = InetAddress.getLocalHost();
		  logipS = local.toString();
	  } catch (Exception getlocip) {
		  getlocip.printStackTrace();
	  }
	  if (logipS == null) { logipS = ""; }
	  logipS = logipS.trim();
	  if (!logipS.equals("")) {
		  logipS = su.scrub(logipS);
		  logipS = su.truncate(logipS,250);
	  }
	  
	  // kill su object
	  su = null;

	  if (field == null) { field = ""; }
	  field = field.trim();
	  if (value == null) { value = ""; }
	  value = value.trim();
	  if (recordnum == null) { recordnum = ""; }
	  recordnum = recordnum.trim();
	  // A blank field or recnum returns without updating. A blank value is still written as empty
	  // text unless insertnullBool or the couuid rule turns it into null.
	  if ((field.equals("")) | (recordnum.equals(""))) { return; }

	  // scrub and truncate
	  value = truncstringByElement(field, value);

	  // the column name cannot be bound, so it must be a plain identifier
	  if (!field.matches("[A-Za-z_][A-Za-z0-9_]*")) {
		  throw new Exception("invalid column name: " + field);
	  }

	  // The statement sets the field, then always stamps cochangedate with the database's current
	  // date plus who, address and program, for the row with the given recnum.
	  String updateS = "update courses SET " + field + " = ";
	  // an empty couuid is stored as null
	  if (field.equals("couuid") && value.equals("")) { insertnullBool = true; }
	  // With insertnullBool the value placeholder is left out, so binding starts with cochangewho
	  // at position 1; ndxI tracks this below.
	  if (insertnullBool == false) {
		  updateS += " ? ";
	  } else {
		  updateS += " null ";
	  }

	  // add in change date-time, who, ip, prog
	  updateS += ", cochangedate=current_date " +
				 ", cochangewho=? " +
				 ", cochangeip=? " +
				 ", cochangeprog=? ";

	  // finish off query
	  updateS += "" ;
	  updateS += "WHERE recnum = ?" ;
	  PreparedStatement updatePS = conn.prepareStatement(updateS);
	  try {
		  int ndxI = 1;
		  if (insertnullBool == false) {
			  // Types.OTHER lets the server convert the text to the column's own type, so one
			  // method serves text, number and date columns. recnum is sent the same way.
			  updatePS.setObject(ndxI++, value, Types.OTHER);
		  }
		  updatePS.setString(ndxI++, changewhoS);
		  updatePS.setString(ndxI++, logipS);
		  updatePS.setString(ndxI++, changeprogS);
		  updatePS.setObject(ndxI++, recordnum, Types.OTHER);
		  updatePS.executeUpdate();
	  } finally {
		  // The statement is closed in finally, so a failed update still releases it before the
		  // exception leaves the method.
		  updatePS.close();
	  }

	 }

// updateCourseByRecnum


  /**
   * create the courses indexes and reindex the table if any was created
   *
   * @param    conn
   *
   */
  public void createCoursesindexes(Connection conn) throws Exception{
	  // Each create runs on its own and its error is swallowed, so an existing index does not stop
	  // the other one. The table is reindexed only when at least one create succeeded.
	  PCLDataLink dlink = new PCLDataLink(conn);
	  boolean indexitBool = false;
	  
	  try {
		  // index 1
		  dlink.executeUpdate("create index corschcorgdhonor on courses (coschool,cocorlocal,cogdfrom,cocomm);",false);
		  indexitBool = true;
	  } catch (Exception e) { }
	  
	  try { 
		  // index 2
		  dlink.executeUpdate("create index corcorgdhonor on courses (cocorlocal,cogdfrom,cocomm);",false);
		  indexitBool = true;
	  } catch (Exception ign) { }
	  
	  // If both indexes already existed, nothing was created and the reindex is skipped.
	  if (indexitBool == true) {
		  // reindex the table
		  reindexCoursesTable(conn);
	  }
	  
  }

// createCoursesIndex


  /**
   * create the index tr_distcrsgd_index on transcpt (trdistrict,trcorlocal,trgrade);
   *
   * @param    conn
   *
   */
  public void createTranscptindexes(Connection conn) throws Exception{
	  PCLDataLink dlink = new PCLDataLink(conn);
	  
	  // Unlike createCoursesindexes, a failing create, for example when the index already exists,
	  // is thrown to the caller.
	  dlink.executeUpdate("create index tr_distcrsgd_index on transcpt (trdistrict,trcorlocal,trgrade);",false);
	  
  }

// createTranscptIndex


  /**
   * create the index sc_yrdistcorgd_index on schedprd (scyear,scdistrict,sccor,scgrade);
   *
   * @param    conn
   *
   */
  public void createSchedprdindexes(Connection conn) throws Exception{
  	  PCLDataLink dlink = new PCLDataLink(conn);

	  // Like the transcript index, a create that fails is thrown to the caller.
	  dlink.executeUpdate("create index sc_yrdistcorgd_index on schedprd (scyear,scdistrict,sccor,scgrade);",false);
	  
  }

// createSchedprdIndex


  
  /**
   * reads a field from the result set and scrubs it
   *
   * @param    Field  field to scrub
   * 
   * @return   empty string if missing or unreadable, otherwise scrubbed value
   */
  public String getValue(String Field, ResultSet inrs) throws Exception {
	  // A null result set, a missing column and a failed read all give "", so callers cannot tell
	  // an absent column from an empty value.
	  String Value="";
	  try {
	      if (inrs == null) { return ""; }
	      Value = StringUtil.scrub(inrs.getString(Field));
	  } catch (Exception e) {
	      Value = "";
	  }
	  return Value;
  }

  /**
   * get a vector of entries from the manualPath directory
   * based on the index value indexS.  Wrapper for getManVector
   *
   * @param indexS  index, refer to manReader
   *
   * @returns vector of entries
   *
   */
  public PamsData getManVector(String indexS,
		                       boolean addemptyBool) throws Exception {
	  // Passes a null SA, which makes the other overload build a manReader without security
	  // additions.
	  return getManVector(indexS,addemptyBool,null);
  }

// getManVector
  
  
  /**
   * get a vector of entries from the manualPath directory
   * based on the index value indexS
   *
   * @param indexS  index, refer to manReader
   * @param SA      optional user security additions
   *
   * @returns vector of entries
   *
   */
  public PamsData getManVector(String indexS,
		                       boolean addemptyBool,
		                       secAdd SA) throws Exception {

	  // local variables
	  manReader mr = null;
	  
	  // read manual vectors
	  try {
		  if (SA == null) {
			  mr = new manReader();
		  } else {
			  mr = new manReader(SA);
		  }
	  } catch (Exception we) {
		  we.printStackTrace();
	  }
	  Vector manualV = new Vector(1,1);
	  if (mr != null) {
		  // A manReader that failed to build leaves the empty vector, and a null answer is
		  // replaced just below.
		  manualV = mr.getVector(indexS);
	  }
	  mr = null; // kill the object
	  
	  // if null returned, set local vectors with empty vector
	  if (manualV == null) {
		  manualV = new Vector(1,1);
	  }

	  // add in blank in first position
	  // only do this if addemptyBool set to true
	  if (addemptyBool == true) {
		  try {
			  // With addemptyBool the result starts with an empty string, as in ["", "A", "B"].
			  manualV.insertElementAt("",0);
		  } catch (Exception ign) { ign.printStackTrace(); }
	  }
	  
	  // build PamsData to return to caller
	  Vector headersV = new Vector(1,1);
	  headersV.addElement("value");
	  
	  // set and return paramsdata information
	  return new PamsData((Vector)headersV.clone(),(Vector)manualV.clone());
	  
  }

// getManVector
  
  
  /**
   * database save for updated item
   *
   * @param  Item   new value (truncated before passed here)
   * @param  field  name of the field to update
   * @param  record the recnum we are updating the record from
   * @param  conn   Connection object
   * @param  changewhoS   user name to update cochangewho
   * @param  changeprogS  program name to update cochangeprog
   * @param  permS   current user permission
   * @return error code and permission
   */
  public PamsData saveItem(String Item, String field, String record, Connection conn, String changewhoS, String changeprogS, String permS, boolean changeGdtypeBool, boolean changeWgtsBool) throws Exception {

	  // local return element
	  PamsData savePD = new PamsData();
	  // Returns err "" with the permission on success. A refused permission returns the error code
	  // under err with "newperm". A blank recnum returns under the header "permission" instead of
	  // "newperm", with no update.
	  Vector headV = new Vector(1,1);
	  Vector dataV = new Vector(1,1);
	  
	  // get the recnum
	  record = StringUtil.scrub(record);
	  if (record.equals("")) {
		  headV.addElement("err");
		  headV.addElement("permission");
		  dataV.addElement("");
		  dataV.addElement(permS);
		  savePD.set_HEADER((Vector)headV.clone());
		  savePD.set_ROWS((Vector)dataV.clone());
		  return savePD;
	  }

	  // grade type and weight changes may bypass the permission check
	  boolean bypassSecurityBool = false;
	  // A grade type or weight edit flagged by the caller is saved even without "RW"; only these
	  // two flag-and-field pairs skip the check.
	  if ( (changeGdtypeBool == true) &&
		   (field.equals("cogradetype")) ) {
		  bypassSecurityBool = true;
	  }
	  
	  if ( (changeWgtsBool == true) &&
		   (field.equals("cocourseweight")) ) {
		  bypassSecurityBool = true;
	  }
	  
	  // security check
	  permS = StringUtil.scrub(permS);
	  // The comparison uses the scrubbed permission, so surrounding spaces do not block an "RW"
	  // user.
	  if (!permS.equals("RW") && bypassSecurityBool == false) {
		  headV.addElement("err");
		  headV.addElement("newperm");
		  dataV.addElement("w000161");
		  dataV.addElement(permS);
		  savePD.set_HEADER((Vector)headV.clone());
		  savePD.set_ROWS((Vector)dataV.clone());
		  return savePD;
	  }
	  
	  String updateS = "";

	  // if this is covocational, remove whatever comes after the
	  // 2nd space
	  if (field.equals("covocational") && (!Item.equals(""))) {
		  // Keeps the text up to the second space: "12 AB Auto repair" becomes "12 AB". With one
		  // space or none, Item is left unchanged.
		  int spcloc1I = -1;
		  int spcloc2I = -1;
		  spcloc1I = Item.indexOf(" ",0);
		  if (spcloc1I > -1) {
			  spcloc2I = Item.indexOf(" ",(spcloc1I + 1));
			  if (spcloc2I > -1) {
				  String tmpS = Item.substring(0,spcloc2I);
				  if (tmpS == null) { tmpS = ""; }
				  tmpS = tmpS.trim();
				  Item = tmpS;
			  }
		  }
	  }
	  
	  // remove , from head and tail
	  try {
		  // Strips every leading and trailing comma from a grade type list, so ",u1,u2," becomes
		  // "u1,u2". Item must not be null here.
		  if (field.equals("cogradetype")) {
			  if (Item.startsWith(",")) {
				  Item = Item.substring(1);
				  while (Item.startsWith(",")) {
					  Item = Item.substring(1);
					  Item = Item.trim();
				  }
			  }
			  try {
				  if (Item.endsWith(",")) {
					  while (Item.endsWith(",")) {
						  Item = Item.substring(0,(Item.length() - 1));
						  Item = Item.trim();
					  }
				  }
			  } catch (Exception e) { e.printStackTrace(); }
		  }
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
	  
	  // courses table
	  if (field.equals("coprereq1") | 
		  field.equals("coprereq2") |
		  field.equals("cogradetype") |
		  field.equals("cocourseweight") ) {
		  // For the two prerequisite columns, the grade type and the course weight, an empty Item
		  // is stored as SQL null; every other field stores empty text.
		  if (Item.equals("")) {
			  updateCourseByRecnum(field,"",record,true,conn,changewhoS,changeprogS);
		  } else {
			  updateCourseByRecnum(field,Item,record,false,conn,changewhoS,changeprogS);
		  }
	  } else {
		  // A failing update is thrown from here, so the success row below is never built.
		  updateCourseByRecnum(field,Item,record,false,conn,changewhoS,changeprogS);
	  }
	  	  
	  // add the error code and permission to the return data
	  try {
		  headV.addElement("err");
		  headV.addElement("newperm");
		  dataV.addElement("");
		  dataV.addElement(permS);
		  savePD.set_HEADER((Vector)headV.clone());
		  savePD.set_ROWS((Vector)dataV.clone());
	  } catch (Exception e) { e.printStackTrace(); }

	  // return info
	  return savePD;

  }

// saveItem

  
  public Vector getSchools(String yrS,
		                   String distS,
		                   Connection inconn) throws Exception {

	  // Returns "number name" strings for the sponsor schools of the year and district, ordered by
	  // school number. The loop reads a row before calling next, so fetchSponsorRecord must hand
	  // back a result set already positioned on its first row. Rows with a blank school number are
	  // skipped.
	  Vector schoolsV = new Vector(1,1);
	  
	  if (yrS == null) { yrS = ""; }
	  yrS = yrS.trim();
	  if (distS == null) { distS = ""; }
	  distS = distS.trim();
	  
	  ResultSet spRS = null;
	  miscReadSponsorRecord mrsr = new miscReadSponsorRecord();
	  spRS = mrsr.fetchSponsorRecord(yrS,distS,"",inconn,"spschool,spname","spschool");
	  mrsr = null;

	  String schnumS = "";
	  String schnameS = "";
	  do {
		  schnumS = spRS.getString("spschool");
		  if (schnumS == null) { schnumS = ""; }
		  schnumS = schnumS.trim();
		  
		  schnameS = spRS.getString("spname");
		  if (schnameS == null) { schnameS = ""; }
		  schnameS = schnameS.trim();
				  
		  if (!schnumS.equals("")) {
			  schoolsV.addElement(schnumS + " " + schnameS);
		  }
	  } while(spRS.next());
	  spRS.close();
	  spRS = null;
	  
	  if (schoolsV == null) { schoolsV = new Vector(1,1); }
	  
	  return schoolsV;
	  
  }

// getSchools

  
  public String CutLineC(String Value, int mid) {
	  // Pads Value with one space on each side per pass, running mid minus twice the length
	  // passes. Example: "ab" with mid 10 gives 6 passes, six spaces on each side and 14
	  // characters in all. A mid of at most twice the length returns Value unchanged.
	  mid = mid - (2*Value.length());
	  String addS = " ";
	  for (int i=0; i<mid; i++) {
		  Value = addS + Value + addS;
	  }
	  return Value;
  }

// CutLineC

  
  public boolean checkNameRepetition2(String crsS,
		                              int mygdI,
		                              String schoolDistrictS,
		                              String origschoolS,
		                              Connection conn) throws Exception {

	  // Returns true when testExistingCourse finds the course at grade mygdI in the district,
	  // under the school rule described there; a blank course name gives false.
	  if (crsS == null) { crsS = ""; }
	  crsS = crsS.trim();
	  if (schoolDistrictS == null) { schoolDistrictS = ""; }
	  schoolDistrictS = schoolDistrictS.trim();
	  if (origschoolS == null) { origschoolS = ""; }
	  origschoolS = origschoolS.trim();
	  
	  if (crsS.equals("")) { return false; }
	  
	  String crsdistS = "";
	  if (schoolDistrictS == null) {
		  crsdistS = "";
	  } else {
		  crsdistS = schoolDistrictS;
	  }
	  crsdistS = crsdistS.trim();
	  
	  ResultSet mycrsRS = testExistingCourse(origschoolS,
			                                 crsS,
			                                 mygdI,
			                                 conn,
			                                 crsdistS);
	  if ((mycrsRS == null) || (!mycrsRS.first())) {
		  return false;
	  } else {
		  return true;
	  }
	  
  }

// checkNameRepetition2
  
  

  public boolean copyRecords(int insgdI,
		                     String[] ValueS,
		                     boolean saveSchAsDefBool,
		                     String schoolNumberS,
		                     String userSchS,
		                     String schoolDistrictS,
		                     String schoolYearS,
		                     Connection conn) throws Exception
  {

	  // local variable declarations
	  String InsertS = "";
	  // Copies one course as a new courses row at grade insgdI. ValueS holds the source fields
	  // from index 1; index 0 is not read, because the grade comes from insgdI. Entries 1 to 16
	  // must exist and be non-null, since they are trimmed without a null check, while 18 to 23
	  // are optional. Blank fields get defaults, text is cut to column lengths, and the row goes
	  // through insertCourseRecordByPreparedStmt.
	  String cgdS = "";
	  String ccrsS = "";
	  String ccredS = "";
	  String chonS = "";
	  String cstdS = "";
	  String csemS = "";
	  String cpdsS = "";
	  String cstcdS = "";
	  String cstcrsS = "";
	  String clocnumS = "";
	  String cptyS = "";
	  String cseqS = "";
	  String cvocS = "";
	  String cgrpS = "";
	  String cschS = "";
	  String cobjS = "";
	  String cdistS = "";
	  String cpdfS = "";
	  String createwhoS = "";
	  String createipS = "";
	  String createprogS = "";
	  String fwghtS = "";
	  String partS = "";
	  String gdtypeS = "";
	  
	  // read the values
	  cgdS += insgdI;
	  ccrsS = ValueS[1];
	  ccredS = ValueS[2];
	  chonS = ValueS[3];
	  cstdS = ValueS[4];
	  csemS = ValueS[5];
	  cpdsS = ValueS[6];
	  cstcdS = ValueS[7];
	  cstcrsS = ValueS[8];
	  clocnumS = ValueS[9];
	  cptyS = ValueS[10];
	  cseqS = ValueS[11];
	  cvocS = ValueS[12];
	  cgrpS = ValueS[13];
	  cschS = ValueS[14];
	  cobjS = ValueS[15];
	  cdistS = ValueS[16];
	  cpdfS = ValueS[17];
	  // A short array stops at the first missing index; with 19 entries, createwhoS is read while
	  // the address and program stay empty.
	  try {
		  createwhoS = ValueS[18];
		  createipS = ValueS[19];
		  createprogS = ValueS[20];
	  } catch (Exception getcreate) {
		  getcreate.printStackTrace();
	  }
	  float wghtFlt = 0;
	  try {
		  fwghtS = ValueS[21];
		  if (fwghtS == null) { fwghtS = ""; }
		  fwghtS = fwghtS.trim();
		  if (!fwghtS.equals("")) {
			  // A final weight that is not a number is printed and left at 0, which later binds
			  // null.
			  wghtFlt = Float.parseFloat(fwghtS);
		  }
	  } catch (Exception getfwght) { getfwght.printStackTrace(); }
	  try {
		  partS = ValueS[22];
		  if (partS == null) { partS = ""; }
		  partS = partS.trim();
	  } catch (Exception e) { e.printStackTrace(); }
	  try {
		  gdtypeS = ValueS[23];
		  if (gdtypeS == null) { gdtypeS = ""; }
		  gdtypeS = gdtypeS.trim();
		  // Only the first character of the grade type is kept, matching the char(1) cogradetype
		  // column created in addNewElements.
		  if (!gdtypeS.equals("")) { gdtypeS = gdtypeS.substring(0,1); }
	  } catch (Exception e) { e.printStackTrace(); }
	  
	  // create timestamp information
	  String createdateS = "";
	  try {
		  Calendar cal = Calendar.getInstance(TimeZone.getDefault());
		  SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		  sdf.setTimeZone(TimeZone.getDefault());
		  // The date text uses MM/dd/yyyy, the same mask as the to_date call in the insert below.
		  createdateS = sdf.format(cal.getTime());
	  } catch (Exception ign) { }
	  if (createdateS == null) { createdateS = ""; }
	  createdateS = createdateS.trim();
	  
	  // create who information
	  if (createwhoS == null) { createwhoS = ""; }
	  createwhoS = createwhoS.trim();
	  if (createipS == null) { createipS = ""; }
	  createipS = createipS.trim();
	  if (createprogS == null) { createprogS = ""; }
	  createprogS = createprogS.trim();
	  
	  // cleanup field information before inserting records
	  // grade
	  if (cgdS.equals("")) {
		  cgdS = "0";
	  }
	  cgdS = cgdS.trim();
	  
	  // course
	  ccrsS = ccrsS.trim();
	  
	  // credits
	  if (ccredS.equals("")) {
		  // Blank fields default to credit 0.00, semesters 2, periods 1 and group 9.
		  ccredS = "0.00";
	  }
	  ccredS = ccredS.trim();
	  
	  // cocomm
	  chonS = chonS.trim();
	  
	  // standard
	  cstdS = cstdS.trim();
	  
	  // semesters
	  if (csemS.equals("")) {
		  csemS = "2";
	  }
	  csemS = csemS.trim();
	  
	  // periods
	  if (cpdsS.equals("")) {
		  cpdsS = "1";
	  }
	  cpdsS = cpdsS.trim();
	  
	  // state code
	  cstcdS = cstcdS.trim();
	  
	  // state course
	  cstcrsS = cstcrsS.trim();
	  
	  // local number
	  clocnumS = clocnumS.trim();
	  
	  // prereq 1
	  cptyS = cptyS.trim();
	  
	  // prereq 2
	  cseqS = cseqS.trim();
	  
	  // vocational
	  cvocS = cvocS.trim();
	  
	  // group
	  if (cgrpS.equals("")) {
		  cgrpS = "9";
	  }
	  cgrpS = cgrpS.trim();
	  
	  // school
	  cschS = cschS.trim();
	  if (cschS.equals("")) {
		  // A blank source school takes schoolNumberS when saveSchAsDefBool is set, otherwise the
		  // user's school.
		  if (saveSchAsDefBool == true) {
			  // save sch as default
			  cschS = schoolNumberS;
		  } else {
			  cschS = userSchS;
		  }
	  }
	  
	  // objective function
	  cobjS = cobjS.trim();
	  
	  // district
	  if (cdistS.equals("")) {
		  // A blank source district takes the district passed in.
		  cdistS = schoolDistrictS;
	  }
	  cdistS = cdistS.trim();
	  
	  // pdf
	  if (cpdfS == null) { cpdfS = ""; }
	  cpdfS = cpdfS.trim();

	  // parse integers
	  int ptyI = -10;
	  if (!cptyS.equals("")) {
		  // -10 marks a missing prerequisite, and any value of 0 or less is also left out of the
		  // insert. A non-numeric value throws out of the method, since this is outside the try.
		  ptyI = Integer.parseInt(cptyS);
	  }
	  
	  int seqI = -10;
	  if (!cseqS.equals("")) {
		  seqI = Integer.parseInt(cseqS);
	  }
	  
	  // construct insert string
	  InsertS = "INSERT INTO courses (cogdfrom, cocorlocal, cocredit, cocomm, costd, cosemesters, coperiods, cocorcode, cocorstate, cocorlocalnum, covocational, cogroup, coschool, coobjfunct, codistrict, coyear, copdf, cofinalweight, cocreatedate,cocreatewho,cocreateip,cocreateprog ";
	  // The prerequisite columns are added only when positive, so the column list, the
	  // placeholders and the bind positions below must grow together.
	  if (ptyI > 0) {
		  InsertS = InsertS + ",coprereq1";
	  }
	  if (seqI > 0) {
		  InsertS = InsertS + ",coprereq2";
	  }
	  InsertS += ", copart, cogradetype ";
	  // The 22 fixed placeholders match the 22 fixed columns; the nineteenth, the create date, is
	  // wrapped in to_date.
	  InsertS = InsertS + ") VALUES " +
	      "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_date(?,'MM/dd/yyyy'),?,?,?";
	  if (ptyI > 0) {
		  InsertS = InsertS + ",?";
	  }
	  if (seqI > 0) {
		  InsertS = InsertS + ",?";
	  }
	  InsertS += ",?,?";
	  InsertS += ")";
	  
	  int entry = -1;
	  try {
	      int gdI = -10;
	      if (!cgdS.equals("")) { gdI = Integer.parseInt(cgdS); }
	      if (gdI == -10) { gdI = 0; }

	      float credFlt = 0;
	      if (!ccredS.equals("")) {
	          // A credit that is not a number is bound as 0.
	          try { credFlt = Float.valueOf(ccredS).floatValue(); } catch (Exception ign) { }
	      }

	      float grpFlt = 0;
	      if (!cgrpS.equals("")) {
	          try { grpFlt = Float.valueOf(cgrpS).floatValue(); } catch (Exception ign) { }
	      } else {
	          grpFlt = 9;
	      }
	      
		  // truncate these values before inserting
		  ccrsS = truncstring(ccrsS,16);
		  // The lengths match setElemNamesLengths where a column is listed there, for example
		  // cocomm 12 and cocorstate 70.
		  chonS = truncstring(chonS,12);
		  cstdS = truncstring(cstdS,1);
		  csemS = truncstring(csemS,1);
		  cpdsS = truncstring(cpdsS,2);
		  cstcdS = truncstring(cstcdS,12);
		  cstcrsS = truncstring(cstcrsS,70);
		  clocnumS = truncstring(clocnumS,6);
		  cvocS = truncstring(cvocS,12);
		  cschS = truncstring(cschS,9);
		  cobjS = truncstring(cobjS,8);
		  cdistS = truncstring(cdistS,6);
		  schoolYearS = truncstring(schoolYearS,4);
		  cpdfS = truncstring(cpdfS,6);
		  createwhoS = truncstring(createwhoS,25);
		  createipS = truncstring(createipS,255);
		  createprogS = truncstring(createprogS,255);
		  partS = truncstring(partS,1);
		  
		  HashMap pstmtHM = new HashMap();
		  // Each entry carries its placeholder number, the type name used by
		  // insertCourseRecordByPreparedStmt, and the value. The group is bound as a Float.
		  pstmtHM = addstmtToHM(pstmtHM,1,"Int",gdI);
		  pstmtHM = addstmtToHM(pstmtHM,2,"String",ccrsS);
		  pstmtHM = addstmtToHM(pstmtHM,3,"Float",credFlt);
		  pstmtHM = addstmtToHM(pstmtHM,4,"String",chonS);
		  pstmtHM = addstmtToHM(pstmtHM,5,"String",cstdS);
		  pstmtHM = addstmtToHM(pstmtHM,6,"String",csemS);
		  pstmtHM = addstmtToHM(pstmtHM,7,"String",cpdsS);
		  pstmtHM = addstmtToHM(pstmtHM,8,"String",cstcdS);
		  pstmtHM = addstmtToHM(pstmtHM,9,"String",cstcrsS);
		  pstmtHM = addstmtToHM(pstmtHM,10,"String",clocnumS);
		  pstmtHM = addstmtToHM(pstmtHM,11,"String",cvocS);
		  pstmtHM = addstmtToHM(pstmtHM,12,"Float",grpFlt);
		  pstmtHM = addstmtToHM(pstmtHM,13,"String",cschS);
		  pstmtHM = addstmtToHM(pstmtHM,14,"String",cobjS);
		  pstmtHM = addstmtToHM(pstmtHM,15,"String",cdistS);
		  pstmtHM = addstmtToHM(pstmtHM,16,"String",schoolYearS);
		  pstmtHM = addstmtToHM(pstmtHM,17,"String",cpdfS);
		  // A final weight of 0 or less is stored as null through the Float "null" case.
		  if (wghtFlt > 0) {
			  pstmtHM = addstmtToHM(pstmtHM,18,"Float",wghtFlt);
		  } else {
			  pstmtHM = addstmtToHM(pstmtHM,18,"Float","null");
		  }
		  pstmtHM = addstmtToHM(pstmtHM,19,"String",createdateS);
		  pstmtHM = addstmtToHM(pstmtHM,20,"String",createwhoS);
		  pstmtHM = addstmtToHM(pstmtHM,21,"String",createipS);
		  pstmtHM = addstmtToHM(pstmtHM,22,"String",createprogS);
		  // Optional binds start at 23, right after the fixed 22. Example: prerequisite 1 set to 3
		  // and no prerequisite 2 put 3 at 23, the part at 24 and the grade type at 25, matching
		  // the order of the added columns.
		  int nextndxI = 23;
		  if (ptyI > 0) {
			  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"Int",ptyI);
			  nextndxI ++;
		  }
		  if (seqI > 0) {
			  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"Int",seqI);
			  nextndxI ++;
		  }
		  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"String",partS);
		  nextndxI ++;
		  pstmtHM = addstmtToHM(pstmtHM,nextndxI,"String",gdtypeS);
		  nextndxI ++;
		  // The TreeMap orders the keys 1, 2, 3 and so on; binding is by key, so the order only
		  // affects iteration.
		  Map sortedMap = new TreeMap(pstmtHM);
		  
		  // execute insert
		  if ((!ccrsS.equals("")) && (!cgdS.equals(""))) {
			  // init and insert
			  entry = insertCourseRecordByPreparedStmt(InsertS,sortedMap,conn);
		  }
	      
	  } catch (Exception copyrecex) {
		  copyrecex.printStackTrace();
		  String ecgdS = "";
		  try {
			  ecgdS += insgdI;
		  } catch (Exception e) { }
		  // An exception sets entry to 0, which makes the method return false; a successful insert
		  // returns true.
		  entry = 0;
	  }
	  
      if (entry == 0) {
          return false;
      }
      
	  return true;
	  
  }

// copyRecords


  public HashMap addstmtToHM(HashMap inHM, int ndxI, String typeS, Object obj) {
	  // clone hashmap
	  HashMap returnHM = (HashMap)inHM.clone();
	  // Returns a copy with the entry added, so the caller must keep the returned map, as
	  // copyRecords does with each call. The entry is a vector of the trimmed type name and the
	  // value object. A later entry with the same index replaces the earlier one.
	  try {
		  // scrub and create a vector
		  if (typeS == null) { typeS = ""; }
		  typeS = typeS.trim();
		  Vector typevalV = new Vector(1);
		  typevalV.addElement(typeS);
		  typevalV.addElement(obj);
		  // add new entry into cloned hashmap
		  returnHM.put(ndxI,typevalV);
	  } catch (Exception addstmttohm) {
		  addstmttohm.printStackTrace();
	  }
	  return returnHM;
  }

	/**
	 * Removes Invalid Characters in the string
	 *
	 * @param invalS invalid string
	 * @param replaceCharS replacement valid character
	 * @return the string with single quotes and backslashes replaced
	 */
	public String removeInvalidChars(String invalS,String replaceCharS){
		// Replaces every single quote and every backslash with replaceCharS, and a null
		// replacement removes them. The text is trimmed after each backslash replacement. Null or
		// empty input is returned as it came. Example: "O'Neil\s" with "" gives "ONeils".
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
		// Trims, then cuts to maxlenI characters; null gives "". Example: "Algebra II Honors" with
		// 10 gives "Algebra II".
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
		// Cuts the trimmed value to the length listed for elemnameS in setElemNamesLengths. Names
		// missing from the list, and lengths of 0 or less, leave the value uncut. Example:
		// cocorlocal allows 16, so a 20-character name keeps its first 16.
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
		// Builds a fresh map from column name to maximum length on every call. The values are
		// Integers, read back through toString.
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
		// Returns code and description rows for the vocational areas whose entry starts with
		// clusterS, always preceded by one blank row. Entries split at the first space: "1203 Auto
		// repair" gives code 1203 and description "Auto repair". An entry without a space is all
		// code. An empty cluster reads nothing and returns only the blank row.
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

	/**
	 * A plainer form of the grade-range query. Arguments are only trimmed, there is no join, and
	 * errors from executeQuery reach the caller instead of turning into null. Grades compare as
	 * quoted numbers, and district or school "ALL" skips its filter.
	 */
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
		// Selects the distinct course and grade pairs scheduled in resource for the year, district
		// and school, plus recomments when comments are shown. With comments the rows are ordered
		// by comment first. readRecordsForGridDisplay scans this result once per course row.
		String resosqlS = "select distinct recourse,regrade ";

		if (showMSCommsBool){
			resosqlS = resosqlS + ",recomments ";
		}
		resosqlS = resosqlS + "from resource where reyear='" + quoteLiteral(schoolyearS) + "' and redistrict = '" + quoteLiteral(districtS) + "' and ";
		resosqlS = resosqlS + "reschool = '" + quoteLiteral(viewschS) + "' ";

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
		// Builds the courses grid select from the parameter map; nothing is executed. Missing keys
		// keep their defaults, and activeonly counts as true unless it is exactly "false". The
		// select list is either a fixed set of aliased columns or the caller's elements with
		// required columns appended. Filters for school, district, active status, course-grade
		// pairs, grades and groups follow, then the order.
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
			    // Backticks are removed and an unquoted list is quoted by formatCSV; quoteList
			    // later requotes it either way.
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
		    // Country and state feed the weight and grade type subqueries below.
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
			// A list made only of two quotes or two backticks means no group filter.
			if (grplistS.equals("''")){grplistS = "";}
			if (grplistS.equals("``")){grplistS = "";}
			if (!grplistS.equals("")){
  				try{if (!grplistS.contains("'")){grplistS = StringUtil.formatCSV(grplistS,false);}}
  				catch(Exception e1){e1.printStackTrace();}
			}
		}
		if (inHM.containsKey("orderby")){orderbyS = TalveLio.misc.StringUtil.scrub(inHM.get("orderby").toString());}
		// Quotes and backticks are stripped from the school here, so the later contains("'") test
		// is false and a school list always passes through formatCSV.
		if (inHM.containsKey("school")){viewschS = TalveLio.misc.StringUtil.scrub(inHM.get("school").toString());viewschS = viewschS.replaceAll("'","");viewschS = viewschS.replaceAll("`","");}
		if (inHM.containsKey("activeonly")){activeonlyS = TalveLio.misc.StringUtil.scrub(inHM.get("activeonly").toString());}
		if (inHM.containsKey("district")){districtS = TalveLio.misc.StringUtil.scrub(inHM.get("district").toString());}
		if (inHM.containsKey("gdlist")){gdlistS = inHM.get("gdlist").toString();gdlistS = (gdlistS==null)?"":gdlistS.trim();}
		//----------------------------------------------------------------------------------------------
		boolean incllongnameBool = false;
		try{
		  // The flags must be Boolean objects; any other type fails the cast, is printed, and the
		  // flag stays false. readRecordsForGridDisplay stores Boolean values for them.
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
		// The weight title comes from a correlated subquery on district, weight uuid, country and
		// state; a null cocourseweight shows as an empty title.
		String cwgtfilterS = " cocourseweight as weightid, case when cocourseweight is null then '' else (select cwtitle from courseweight where cwdistrict=courses.codistrict and cwuuid=cocourseweight and cwcountry='" + countryS + "' and cwstate='" + stateS + "') end as weight ";
		//------------------------------------------------------------------------------------------------
		String gstfilterS = " cogradetype as gradeuuid, case when cogradetype is null then '' else (select gttitle from gradescaletype where gtdistrict=courses.codistrict and gtuuid::text=cogradetype and gtcountry='" + countryS + "' and gtstate='" + stateS + "') end as gdtype ";
		//------------------------------------------------------------------------------------------------
		String lnameelemS = " cnname as longname ";
		//------------------------------------------------------------------------------------------------
		if (elementsS.isEmpty()){
			//we do not have any chosen elements
			tmpsqlS = tmpsqlS + "cogdfrom, courses.cocorlocal,cocredit as cred, cocomm as hon, ";
			// The default list uses the same aliases (cred, hon, recno and so on) as the fixed
			// elements readRecordsForGridDisplay sends and the tips of getTableTipsPD.
			tmpsqlS = tmpsqlS + "costd as std, cosemesters as sems, coperiods as numpds, cocorcode as stcd, ";
			tmpsqlS = tmpsqlS + "courses.cocorstate as stcrs,cocorlocalnum as locnum, coprereq1 as pty, ";
			tmpsqlS = tmpsqlS + "coprereq2 as sequ,covocational as vocp, cogroup as grp, courses.recnum as recno, ";
			tmpsqlS = tmpsqlS + "courses.coschool as school, coobjfunct as objf, copdf as pdfnum, cofinalweight as fwgt, copart as part, couuid, courses.cotype as cotype ";
			if (show5ptBool){tmpsqlS = tmpsqlS + ", cofivepoint as fivept ";}
			if (showweightBool){tmpsqlS = tmpsqlS + ", " + cwgtfilterS;}
			// With the grade database, cogradetype is selected as gradeuuid with its title as
			// gdtype; otherwise the raw value appears as gdtype.
			if (usegradeDBaseBool){tmpsqlS = tmpsqlS + ", " + gstfilterS;}else{tmpsqlS = tmpsqlS + ", cogradetype as gdtype ";}
			if (incllongnameBool){tmpsqlS = tmpsqlS + ", " + lnameelemS;}
		}
		else{
			//use the chosen elements, adding the required columns not already present
			tmpsqlS = tmpsqlS + elementsS;
			// These contains tests look for the text anywhere in the list, so an alias or a longer
			// name containing it also counts as present.
			if (show5ptBool && !tmpsqlS.contains("cofivepoint")){tmpsqlS = tmpsqlS + ", cofivepoint as fivept ";}
			if (showweightBool && !tmpsqlS.contains("cocourseweight")){tmpsqlS = tmpsqlS + ", " + cwgtfilterS;}
			if (!tmpsqlS.contains("cogradetype")){
				if (usegradeDBaseBool){tmpsqlS = tmpsqlS + ", " + gstfilterS;}else{tmpsqlS = tmpsqlS + ", cogradetype as gdtype ";}
			}
			if (incllongnameBool && !tmpsqlS.contains(lnameelemS)){tmpsqlS = tmpsqlS + ", " + lnameelemS;}
			// couuid is always selected, so every grid row carries its course uuid.
			if (!tmpsqlS.contains("couuid")){tmpsqlS = tmpsqlS + ", couuid ";}
		}
		//----------------------------
		tmpsqlS = tmpsqlS + " from courses ";
		if (incllongnameBool){
			tmpsqlS = tmpsqlS + " left outer join coursename on (couuid=cnrefid ";
			if (!languagecodeS.equals("")){tmpsqlS = tmpsqlS + " and cnlang='" + languagecodeS + "' ";}
			tmpsqlS = tmpsqlS + ") ";
		}
		// The join supplies cofivepoint, a coursestate column matched through cocode = cocorcode.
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
    			// A single school shows its own rows plus rows for "700" and for null or empty
    			// schools.
    			tmpsqlS = tmpsqlS + "where (courses.coschool = '" + viewschS + "' or courses.coschool='700' or ";
    			tmpsqlS = tmpsqlS + "courses.coschool is null or courses.coschool='') ";
    			addwhereBool = false;
    		}else{
    		    viewschS = viewschS.replaceAll("`","");
    		    if (!viewschS.contains("'")){
    		        viewschS = TalveLio.misc.StringUtil.formatCSV(viewschS);
    		    }
    			// For a list the rows of any listed school are shown, again with "700" and null or
    			// empty schools.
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
    		// The district filter is always added, so addwhereBool is false from here on and every
    		// later filter is joined with and. An empty district matches only rows with a null or
    		// empty codistrict.
    		tmpsqlS = tmpsqlS + "and (courses.codistrict='" + districtS + "' or courses.codistrict is null or courses.codistrict='') ";
    	}else{
    		tmpsqlS = tmpsqlS + "where (courses.codistrict='" + districtS + "' or courses.codistrict is null or courses.codistrict='') ";
    		addwhereBool = false;
    	}
	//=====================================================
    	if (!activeonlyS.equals("false")){
    		// Any value other than "false" is treated as true.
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
    				// Matches the course name and grade joined as text, so ALG1 at grade 9
    				// compares as "ALG19"; the list must hold names with grades appended the same
    				// way.
    				tmpsqlS += " and cocorlocal||cogdfrom in (" + quoteList(coursegradelistS) + ") ";
    		}else{
    				tmpsqlS += "where cocorlocal||cogdfrom in (" + quoteList(coursegradelistS) + ") ";
    				addwhereBool = false;
    		}
    	}
    	//----------------------------------------------
		if (!gdlistS.equals("")&&(!gdlistS.equals("''"))){
			try{
			    // Backticks are removed, and an unquoted list such as 9,10 is quoted by formatCSV
			    // before going into the in list.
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
				// grplistS goes in as given, or as formatCSV quoted it when it had no quotes.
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
        // Builds the select for readtype 2 from plain arguments. Elements and order must pass
        // isPlainSqlList, and grades become an integer list. Any failure is printed and "" is
        // returned, which readRecordsForGridDisplay treats as nothing to read. School "", "700" or
        // "ALL" adds no school filter.
        String tmpsqlS = "";
        try{
                    viewschS = (viewschS==null)?"":viewschS.trim();
                activeonlyS = TalveLio.misc.StringUtil.scrub(activeonlyS);
                      gdlistS = (gdlistS==null)?"":gdlistS.trim();
                   districtS = TalveLio.misc.StringUtil.scrub(districtS);
                   elementsS = (elementsS==null)?"":elementsS.trim();
                    orderbyS = TalveLio.misc.StringUtil.scrub(orderbyS);
                    //---------------------------------------------------------------
                    if (!isPlainSqlList(elementsS) || !isPlainSqlList(orderbyS)) {
                        throw new Exception("invalid element or order list");
                    }
                    // Quotes are dropped before toIntList, so "'9','10'" becomes 9,10.
                    gdlistS = toIntList(gdlistS.replace("'",""));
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
                            // For a list, the listed schools plus null or empty schools are kept;
                            // unlike the single school case, "700" is not added.
                            viewschS = viewschS.replaceAll("`","");
                            if (!viewschS.contains("'")){
                                viewschS = TalveLio.misc.StringUtil.formatCSV(viewschS,false);
                            }
                            //school in list or school is blank (must belong to all)
                            tmpsqlS += "where (coschool in (" + quoteList(viewschS) + ") or coschool is null or coschool='') ";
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
                        // The test for an existing where looks for that word in the statement so
                        // far; the school clause is its only earlier source.
                        tmpsqlS = tmpsqlS + "where (codistrict='" + districtS + "' or codistrict is null or codistrict='') ";
                    }
                    //===================================================================
                    if (!activeonlyS.equals("false")){
                        // As in the grid builder, only the exact text "false" turns the active
                        // filter off.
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

  //Courses Table --------------------------------------------------------------------------------------------------

  //read records for the course grid display; returns the column heads and the rows
  public PamsData readRecordsForGridDisplay(HashMap inparam,PCLDataLink dlink,  secAdd SA)throws Exception {
    // Reads the course grid. readtype picks the builder: 0 the grid query, 1 the state codes
    // query, 2 the user-defined query. Any other value leaves the SQL empty and returns empty
    // headers and rows. The keys viewsch, activeonly, gdlist, district, elements, orderby and
    // readtype are required; a missing one throws inside the outer try and the empty result is
    // returned. Master-schedule matches may filter or repeat rows, and grade type uuids become
    // titles.
    Vector headsV=new Vector(1,1);
    Vector rowsV=new Vector(1,1);
    try {
      //let's read params
      String viewschS = inparam.get("viewsch").toString();
      String activeonlyS = inparam.get("activeonly").toString();
      String gdlistS = inparam.get("gdlist").toString();
      String districtS = inparam.get("district").toString();
      String elementsS = inparam.get("elements").toString();
      String orderbyS = inparam.get("orderby").toString();

      String schoolyearS = "";
      String tgrouplistS="";
      String languagecodeS="";
      String coursegradelistS="";
      boolean cofinalweight = false;
      //let's clean up gdliststr
      try {
        // Cleans the grade list. ",9,,10," loses its end commas, then the doubled comma collapses,
        // giving "9,10"; quotes and backticks go, so later steps see bare numbers.
        if (gdlistS.startsWith(",")){
          gdlistS = gdlistS.substring(1);
        }
        if (gdlistS.endsWith(",")){
          gdlistS = gdlistS.substring(0,gdlistS.length()-1);
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      try {
        gdlistS =gdlistS.replaceAll("`","");
        gdlistS =gdlistS.replaceAll("'","");
        gdlistS =gdlistS.replaceAll(",,",",");
      } catch (Exception ex){
        ex.printStackTrace();
      }
      //cleanup viewschS
      try {
        if (!viewschS.equals("")){
          // Backticks in the school become single quotes.
          viewschS =viewschS.replaceAll("`", "'");
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      //end cleanup viewschs
      boolean genCrsFromMschedBool = false;
      boolean showMSCommsBool= false;
      // useExistHMapBool defaults to true, so readtype 0 uses the fixed element list unless the
      // caller turns it off.
      boolean useExistHMapBool=true;
      boolean includeLongnameBool = false;
      if (inparam.containsKey("coursenamegradelist")){
        coursegradelistS =inparam.get("coursenamegradelist").toString();
      }
      try {
        if (!coursegradelistS.equals("")){
          coursegradelistS =coursegradelistS.replaceAll("`","");
          //make sure is quoted.
          if (!coursegradelistS.contains("'")) coursegradelistS=StringUtil.formatCSV(coursegradelistS,false);
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      if (inparam.containsKey("incllongname")){
        includeLongnameBool = Boolean.parseBoolean(inparam.get("incllongname").toString());
      }
      if (inparam.containsKey("genCrsResoBool")){
        genCrsFromMschedBool = Boolean.parseBoolean(inparam.get("genCrsResoBool").toString());
      }
      if (inparam.containsKey("showMschedCommsBool")){
        showMSCommsBool = Boolean.parseBoolean(inparam.get("showMschedCommsBool").toString());
      }
      if (inparam.containsKey("useExistHMapBool")){
        useExistHMapBool = Boolean.parseBoolean(inparam.get("useExistHMapBool").toString());
      }
      if (inparam.containsKey("schoolyear")) {
        schoolyearS = inparam.get("schoolyear").toString();
      }
      //group list may be sent
      try {
        // A missing group list throws on toString and is caught as "no groups".
        tgrouplistS = inparam.get("tgrouplist").toString();
      } catch (Exception ex) {
        tgrouplistS = "";
      }

      try {
        cofinalweight = Boolean.parseBoolean(inparam.get("finalweightonly").toString());
      } catch (Exception ex) {
        cofinalweight = false;
      }

      // A missing or non-numeric readtype throws here, and the outer catch returns the empty
      // result.
      int readtypeI= Integer.parseInt(inparam.get("readtype").toString());//0=all, 1=state codes, 2 = user defined

      String sqlS = "";
      ////let's build reso query if needed
      String resosqlS="";
      if (genCrsFromMschedBool || showMSCommsBool){
        // The resource query is built and run only when rows are matched against the master
        // schedule or its comments are shown.
        resosqlS = buildResoQueryForCrsMatch(showMSCommsBool,schoolyearS,districtS,viewschS);
      }

      //let's pass in new param showdelcolumn

      boolean showdelColumnBool = true;
      try {
        if (inparam.containsKey("showdelColumnBool")){
          showdelColumnBool = Boolean.parseBoolean(inparam.get("showdelColumnBool").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      boolean show5ptBool = false;
      try {
        if (inparam.containsKey("show5pt")){
          show5ptBool = Boolean.parseBoolean(inparam.get("show5pt").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      boolean showweightBool = false;
      try {
        if (inparam.containsKey("showweightBool")){
          showweightBool = Boolean.parseBoolean(inparam.get("showweightBool").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      boolean usegradeDBaseBool = false;
      try {
        if (inparam.containsKey("usegradeDBaseBool")){
          usegradeDBaseBool = Boolean.parseBoolean(inparam.get("usegradeDBaseBool").toString());
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      String countryS = "";
      String stateS="";
      try {
        if (inparam.containsKey("country")){
          countryS = StringUtil.scrub((String)inparam.get("country"));
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      try {
        if (inparam.containsKey("state")){
          stateS = StringUtil.scrub((String)inparam.get("state"));
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      try {
        if (inparam.containsKey("languagecode")){
          languagecodeS = StringUtil.scrub((String)inparam.get("languagecode"));
        }
      } catch (Exception ex){
        ex.printStackTrace();
      }
      if (readtypeI==0){
        HashMap cHM = new HashMap();
        //fivept
        cHM.put ("show5pt",show5ptBool);
        cHM.put ("showweightBool",showweightBool);
        cHM.put ("country",countryS);
        cHM.put ("state",stateS);
        cHM.put("usegradeDBaseBool", usegradeDBaseBool);
        cHM.put("incllongname", includeLongnameBool);
        cHM.put("languagecode", languagecodeS);

        if (useExistHMapBool){
          // Fixed element list ordered by course name then grade; the caller's elements and
          // orderby are ignored in this branch.
          cHM.put("elements", " cogdfrom, courses.cocorlocal,cocredit as cred, cocomm as hon, costd as std, cosemesters as sems, coperiods as numpds, cocorcode as stcd, courses.cocorstate as stcrs,cocorlocalnum as locnum, coprereq1 as pty, coprereq2 as sequ,covocational as vocp, cogroup as grp, courses.recnum as recno, courses.coschool as school, coobjfunct as objf, copdf as pdfnum, cofinalweight as fwgt, copart as part, couuid, courses.cotype as cotype ");
          cHM.put("school", viewschS);
          cHM.put("activeonly", activeonlyS);
          cHM.put("gdlist", gdlistS);
          cHM.put("district", districtS);
          cHM.put("showdelColumnBool", showdelColumnBool);
          cHM.put("orderby", "cocorlocal,cogdfrom");
          cHM.put("grplist", tgrouplistS);
          cHM.put("coursegradelist", coursegradelistS);

        } else {
          cHM.put("elements", elementsS);
          cHM.put("school", viewschS);
          cHM.put("activeonly", activeonlyS);
          cHM.put("gdlist", gdlistS);
          cHM.put("district", districtS);
          cHM.put("showdelColumnBool", showdelColumnBool);
          cHM.put("orderby", orderbyS);
          cHM.put("grplist", tgrouplistS);
          cHM.put("coursegradelist", coursegradelistS);

        }
        sqlS = buildQueryForGridDisplay(cHM);
      } else if (readtypeI==1){
        // State codes use only the group list and the final weight flag; school, district and
        // grades do not apply.
        sqlS = buildQueryForStateCodesDisplay(tgrouplistS,cofinalweight);
      } else if (readtypeI==2){
        sqlS = buildUserDefinedQuery(viewschS,activeonlyS,gdlistS,districtS,elementsS,orderbyS);
      }
      if (!sqlS.equals("")){
        ResultSet resoRS = null;
        if (genCrsFromMschedBool || showMSCommsBool){
          try {
            // A failed resource read leaves resoRS null, which later marks the scan as finished,
            // so schedule mode then yields no rows.
            resoRS = dlink.executeQuery(resosqlS, false);
          } catch (Exception readreso){
            readreso.printStackTrace();
            if (SA!=null)
              miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", readreso.getMessage()+"  "+"e000500", readreso.getStackTrace());
          }
        }
        //let's read the course records
        ResultSet cRS = null;
        try {

          cRS = dlink.executeQuery(sqlS,false);
        } catch (Exception e){
          e.printStackTrace();
          if (SA!=null)
            miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", e.getMessage()+"  "+"e000501", e.getStackTrace());
          //missing columns: add them and try the query again
          if (e.getMessage().contains("does not exist")){
            try {
              // addNewElements adds any missing known columns, and the query then runs once more;
              // a second failure leaves cRS null and no rows.
              this.addNewElements(false,dlink,  dlink.getConnection());
              try {
                cRS = dlink.executeQuery(sqlS,false);
              } catch (Exception e3){
                e3.printStackTrace();
              }
            } catch (Exception e2){
              e2.printStackTrace();
              if (SA!=null)
                miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", e2.getMessage()+"  "+"e000502", e2.getStackTrace());
            }
          }
        }
        if (cRS!=null){
          if (cRS.first()){
            //let's add to vector
            int numelemsI = cRS.getMetaData().getColumnCount();
            ////let's read the grade types from the grade database
            HashMap gdtypesHM = new HashMap();
            try {
              // The uuid-to-title map is loaded once per call for the district, country and state,
              // and only when the SQL names a grade type column.
              if (usegradeDBaseBool && (sqlS.contains("cogradetype")||sqlS.contains("gradeuuid"))){
                String selS = "select distinct gttitle,gtuuid from gradescaletype where "+
                              "gtdistrict='"+districtS.replace("'", "''")+"' "+
                              "and gtcountry='"+countryS.replace("'", "''")+"' and gtstate='"+stateS.replace("'", "''")+"' ";
                ResultSet gRS = dlink.executeQuery(selS);
                if (gRS!=null){
                  while (gRS.next()){
                    String titleS = StringUtil.scrub(gRS.getString("gttitle"));
                    String uuidS = StringUtil.scrub(gRS.getString("gtuuid"));
                    gdtypesHM.put(uuidS,titleS);
                  }//end loop
                }
              }
            } catch (Exception gre){
              gre.printStackTrace();
            }
            ////end read grade types
            for (int tI=1;tI<=numelemsI;tI++){
              // Headers come from the result's column metadata. With master-schedule comments, a
              // "comments" header is inserted right after cogdfrom, and rows fill it by header
              // name below.
              String elemnameS = StringUtil.scrub(cRS.getMetaData().getColumnName(tI));
              headsV.addElement(elemnameS);
              //add comments if needed
              if (showMSCommsBool){
                if (elemnameS.equals("cogdfrom")){
                  headsV.addElement("comments");
                }
              }
            }//end for
            // resookB turns false once the resource result is found null or empty, so later course
            // rows skip the scan.
            boolean resookB=true;//this means is runs good, if issues then stop after first iteration.
            boolean addCrsRecordBool=true;
            Vector commentsV=new Vector(1,1);
            String crsgradeS="";
            String coursenameS="";
            String gradeuuidS="";
            String gradetypeS="";
            do {
              gradetypeS="";
              gradeuuidS="";
              crsgradeS="";
              coursenameS="";
              ////let's add to gradetype
              try {
                if (usegradeDBaseBool){
                  //get the uuids and look up their titles
                  if (headsV.contains("gradeuuid") && headsV.contains("gdtype")){
                    // gradeuuid may hold several uuids joined by commas, and each known one adds
                    // its title. So "u1,u2" with only u2 known yields ",T2", which becomes "T2"
                    // after trimming.
                    gradeuuidS = StringUtil.scrub(cRS.getString("gradeuuid"));
                    //let's maybe get the values if any
                    String[] gduuids = gradeuuidS.split(",");
                    for (int g=0;g<gduuids.length;g++){
                      String guuidS= StringUtil.scrub(gduuids[g]);
                      if (gdtypesHM.containsKey(guuidS)){
                        String gdtypeS = StringUtil.scrub((String)gdtypesHM.get(guuidS));
                        gradetypeS=gradetypeS+","+gdtypeS;
                      }

                    }//end loop screen uuids
                  }//end add grades
                } else {
                  if (headsV.contains("gdtype"))
                    gradetypeS = StringUtil.scrub(cRS.getString("gdtype"));
                }//end add word version
              } catch (Exception getgd){
                getgd.printStackTrace();
              }
              if (gradeuuidS.startsWith(",")){
                gradeuuidS = gradeuuidS.substring(1);
              }
              if (gradetypeS.startsWith(",")){
                gradetypeS = gradetypeS.substring(1);
              }
              try {
                if (gradeuuidS.endsWith(",")){
                  while (gradeuuidS.endsWith(",")){
                    gradeuuidS = gradeuuidS.substring(0,gradeuuidS.length()-1);
                    gradeuuidS = gradeuuidS.trim();
                  }
                }
              } catch (Exception ex){
                ex.printStackTrace();
              }
              //end trimming off end comma
              try {
                if (gradetypeS.endsWith(",")){
                  while (gradetypeS.endsWith(",")){
                    gradetypeS = gradetypeS.substring(0,gradetypeS.length()-1);
                    gradetypeS = gradetypeS.trim();
                  }
                }
              } catch (Exception ex){
                ex.printStackTrace();
              }
              //end trimming off end comma
              ////end add gdtype
              ////let's get the course grade
              try {
                if (headsV.contains("cogdfrom")){
                  crsgradeS = StringUtil.scrub(cRS.getString("cogdfrom"));
                }
              } catch (Exception getgd){
                getgd.printStackTrace();
              }
              ////let's get the course name
              try {
                if (headsV.contains("cocorlocal")){
                  coursenameS = StringUtil.scrub(cRS.getString("cocorlocal"));
                }
              } catch (Exception getgd){
                getgd.printStackTrace();
              }
              //let's pad crsgrades
              try {
                if (!crsgradeS.equals("")){
                  if (crsgradeS.length()<2){
                    // Pads one-digit grades so "9" compares equal to a resource grade "09" padded
                    // the same way.
                    crsgradeS="0"+crsgradeS;
                  }//endif len<2
                }
              } catch (Exception ex){
              }
              //end padding
              commentsV=new Vector(1,1);
              // By default the course name is the single entry, so each course yields exactly one
              // row.
              commentsV.addElement(coursenameS);
              Vector tmpV = new Vector(1,1);
              //let's check system to see if need to match teach recs w/ own course recs or add resos mismatch
              if (genCrsFromMschedBool || showMSCommsBool){
                // In schedule mode a course is added only when a resource row matches its name and
                // padded grade. The scan restarts from the first resource row for each course.
                commentsV=new Vector(1,1);//just empty out
                addCrsRecordBool=false;//don't automatically add the coures rec w/o compare.
                if (resookB){//means find current resos
                  try {
                    if (resoRS!=null){
                      if (resoRS.first()){
                        //compare and match matches to grade added
                        do {
                          String myresocrsS = StringUtil.scrub(resoRS.getString("recourse"));
                          String myresogdS = StringUtil.scrub(resoRS.getString("regrade"));
                          //pad myresogd
                          try {
                            if (!myresogdS.equals("")){
                              if (myresogdS.length()<2){
                                myresogdS="0"+myresogdS;
                              }//endif len<2
                            }
                          } catch (Exception ex){
                          }
                          //end pad
                          //need to compare my crslname/grade here with cgname/grade
                          if (myresogdS.equals(crsgradeS) && myresocrsS.equals(coursenameS)){//match
                            addCrsRecordBool=true;
                            if (!showMSCommsBool){
                              // Without comments one match is enough, so the scan stops at the
                              // first and the course yields one row.
                              commentsV.addElement(myresocrsS);
                              break;//no need to get more
                            } else {
                              //if comments
                              String recommentsS = StringUtil.scrub(resoRS.getString("recomments"));
                              // With comments, every distinct recomments value of the matching
                              // rows is kept and each becomes its own grid row below; two distinct
                              // comments give two rows for the course.
                              if (!commentsV.contains(recommentsS))
                                commentsV.addElement(recommentsS);

                            }
                          }
                        } while (resoRS.next());
                      } else {//empty
                        resookB=false;
                      }
                    } else {//null
                      resookB=false;
                    }
                  } catch (Exception me){
                    me.printStackTrace();
                    if (SA!=null)
                      miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", me.getMessage()+"  "+"e000503", me.getStackTrace());
                  }
                }
                //end comparing
              }
              //add comments elem if did not add
              if (!genCrsFromMschedBool && showMSCommsBool){
                // Showing comments without schedule filtering keeps every course, with an empty
                // comment when none matched, so the course still produces a row.
                addCrsRecordBool=true;//just add all the records.
                if (commentsV==null){
                  commentsV=new Vector(1,1);
                }
                if (commentsV.size()<1){
                  commentsV.addElement("");
                }
              }
              if (addCrsRecordBool){
                // One row is written per entry in commentsV, with values gathered in header order
                // so the columns line up with headsV.
                for (int cI=0;cI<commentsV.size();cI++){//num comments if any generate extra rows
                  tmpV = new Vector(1,1);
                  for (int tI=0;tI<headsV.size();tI++){
                    String elemnameS = StringUtil.scrub(headsV.elementAt(tI).toString());
                    String valS="";
                    if (elemnameS.equals("fwgt")){
                      try {
                        // A zero final weight shows as empty; getFloat also returns 0 for null, so
                        // both look the same.
                        float tmpF = cRS.getFloat("fwgt");
                        valS = String.valueOf(tmpF);
                        valS = (valS == null ? "" : valS.trim());
                        if (tmpF==0){
                          valS="";
                        }
                      } catch (Exception pflt){
                        pflt.printStackTrace();
                      }
                    } else if (elemnameS.equals("stmaxcredit")){
                      try {
                        valS = this.getValue(elemnameS, cRS);
                        if (valS.equals("0")){
                          valS = "";
                        }
                        if (!valS.equals("")){
                          //make sure .0 at least one decimal place
                          try {
                            float credF = Float.valueOf(valS);
                            // A one-character credit of 1 or more gets ".0", so "2" becomes "2.0",
                            // while "0.5" and "10" stay as they are. "0" has already become empty.
                            if (credF>=1){
                              if (valS.length()<2){
                                valS = valS+".0";
                              }
                            } //endif >=1
                          } catch (Exception ex){
                          }
                        }
                        //end adjust credit value
                      } catch (Exception ex){
                        ex.printStackTrace();
                      }
                      //end adjust stat
                    } else if (elemnameS.equals("comments")){
                      try {
                        // The comment for this copy of the row comes from the same position in
                        // commentsV, so rows of one course differ only in this column.
                        valS = commentsV.elementAt(cI).toString();
                        valS = (valS == null ? "" : valS.trim());
                      } catch (Exception getcomms){
                        getcomms.printStackTrace();
                        valS="";
                      }
                    } else if (elemnameS.equals("gradeuuid") || elemnameS.equals("gdtype")){
                      if (elemnameS.equals("gradeuuid")){
                        valS = gradeuuidS;
                      } else {
                        valS = gradetypeS;
                      }
                    } else {
                      valS = this.getValue(elemnameS, cRS);
                    }

                    valS = (valS == null ? "" : valS.trim());
                    //five point flag shows as Y or empty
                    try {
                      if (elemnameS.equals("fivept")){
                        // The five-point flag shows as Y when the column reads t, true or Y, and
                        // as empty for anything else.
                        if (valS.equalsIgnoreCase("t") || valS.equalsIgnoreCase("true")){
                          valS = "Y";
                        } else if (!valS.equalsIgnoreCase("Y")){
                          valS="";
                        }
                      }
                    } catch (Exception ex){
                      ex.printStackTrace();
                    }

                    tmpV.addElement(valS);
                  }//end add
                  //add to rowsV
                  rowsV.add((Vector)tmpV.clone());
                  tmpV = null;
                }//end recs
              }//end found
              tmpV = null;
            } while (cRS.next());
            cRS=null;
            resoRS=null;
            commentsV=null;
          }//end if first
        }//end cRS not null
      }//not empty sql

    } catch (Exception m1){
      m1.printStackTrace();
      if (SA!=null)
      miscLogFile.logStackTrace(SA.getUserName(), "scCourseUtility.readRecordsForGridDisplay", m1.getMessage()+"  "+"e000504", m1.getStackTrace());
    }

    // Copies are returned, so the vectors built here are not shared with the caller.
    return new PamsData((Vector)headsV.clone(),(Vector)rowsV.clone());
  }

  public String buildQueryForStateCodesDisplay(String courseGroups, boolean finalweight) throws Exception {
    // Builds the coursestate select for readtype 1, aliased to the names used by
    // getStateCourseTableTipsPD. courseGroups is a comma list turned into an in list, so "A,B"
    // gives ('A','B'). The courses join is added only when groups or the final weight filter are
    // asked for. DISTINCT removes the duplicates the join brings when several courses share a
    // state code.
    String sql = "SELECT DISTINCT " +
        "cs.coyear as year, " +           // en: Year
        "cs.cocode as code, " +           // en: Code
        "cs.coacadarea as acad, " +       // en: Academic area
        // Course
        "cs.cocorlocal AS abbrcourse, " +
        "cs.cocorstate AS statecourse, " +
        "cs.comaxload AS load, " +                     // en: Max. Load

        "cs.cocat AS cat, " +                        // en: Category
        "cs.covoed as voed, " +                       // en: Vocational Education Courses
        "cs.cocoop AS coop, " +           // en: Cooperative - Community-Based
        "cs.coinstminpk3 AS minpk3, " +            // en: Min. Instruction Pre-K to grade 3
        "cs.coinstmin46 AS min46, " +              // en: Min. Instruction grades 4 - 6
        "cs.coinstmin78 AS min78, " +              // en: Min. Instruction grades 7 - 8
        "cs.coexc68 AS gd68, " +              // en: Exclude from 6th to 8th Grade Average
        "cs.cociparea AS cip, " +                       // en: CIP Area
        "cs.coteacert AS tea, " +         // en: Teacher Certification
        "cs.codblcert AS dbl," +                       // en: Double Certification


        "CASE WHEN cs.cofivepoint IS true THEN 'Y' ELSE '' END AS fivept, " +  // en: 5 Point Course
        "cs.comaxcredit AS stmaxcredit, " +            // en: Maximum Credit
        "CASE WHEN cs.coexponlycredit IS true THEN 'Y' ELSE '' END AS expcredit," +  // en: Export Credit only
         "coreqcert as certification " +
        "FROM coursestate AS cs ";

    // finalweight keeps only state codes that have a course with a final weight above 0.
    if ( !courseGroups.equals("") && finalweight ) {
      sql += "JOIN courses AS c ON cs.cocode = c.cocorcode " +
          "WHERE (cofinalweight IS NOT NULL AND cofinalweight > 0) AND c.cogroup IN ('" + courseGroups.replace("'", "''").replace(",", "','") + "') ";
    } else if ( !courseGroups.equals("") ) {
      sql += "JOIN courses AS c ON cs.cocode = c.cocorcode " +
          "WHERE c.cogroup IN ('" + courseGroups.replace("'", "''").replace(",", "','") + "') ";
    } else if ( finalweight ) {
      sql += "JOIN courses AS c ON cs.cocode = c.cocorcode " +
          "WHERE (cofinalweight IS NOT NULL AND cofinalweight > 0) ";
    }
    sql += "ORDER BY cs.cocode";
    return sql;
  }

    /**
     * Reports where a course is used. Rows 0, 1 and 2 start empty and are replaced by ["tscript",
     * empty vector], ["resource", years] and ["schedprd", years] when transcript, master schedule
     * or schedule rows exist. futureYearsBool widens both year checks to the given year and later.
     * If anything throws, three more empty rows are appended and the rows already set are kept.
     */
    public PamsData existsInDbasesPD(String mydistS, String myschS, String mycorS, int gdI, String yearS, Connection conn, boolean futureYearsBool)
      throws Exception {
      //returns one row per database (transcripts, resource schedule, schedule) the course is in, with the years found there
         
      Vector headV = new Vector(1, 1);
      Vector rowsV = new Vector(1, 1);
      
      headV.addElement("dbase");
      headV.addElement("resoyears");
      headV.addElement("schedyears");
      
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
          // Transcript checks ignore years, so this row carries an empty year vector.
          if ( tRS != null && tRS.first() ) {
              Vector tmpV = new Vector(1, 1);
              tmpV.addElement("tscript");
              tmpV.addElement(new Vector(1, 1));
              rowsV.setElementAt((Vector)tmpV.clone(), 0);
              tmpV = null;
          }
          if ( rRS != null && rRS.first() ) {
              Vector tmpV = new Vector(1, 1);
              tmpV.addElement("resource");
              Vector yearsV = new Vector(1, 1);
              do {
                  String ryearS = rRS.getString("reyear");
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
    }

//end existsInDbasesPD()
    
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
            // A blank or non-numeric current grade leaves existgdI at -2, and only the header is
            // returned.
            String gradeS = StringUtil.scrub( (String)param.get("currgrade") );
            if ( ! gradeS.equals("") ) {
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
                    try {
                        // The defaults are -1 to 8. If highestelemgd fails after lowestelemgd
                        // parsed, the parsed lowest is kept and the highest stays 8.
                        lowestelemgdI = Integer.parseInt( StringUtil.scrub(param.get("lowestelemgd").toString()) );
                        highestelemgdI = Integer.parseInt( StringUtil.scrub(param.get("highestelemgd").toString()) );
                    } catch ( Exception e ) { e.printStackTrace(); }
                    Vector existgdV = new Vector(1, 1);
                    existgdV.addElement(existgdI);
                    //******
                    // test for source course in destination grades
                    // if found grade level get added as an excludable grade
                    ResultSet existRS = getCoursesWithGdRange(districtS, schS, -1, 999, false, pcl,
                                                     "cogdfrom, cocorlocal", "cocorlocal,cogdfrom");
                    // The catalog query spans grades -1 to 999 and includes obsolete rows; the
                    // grades it finds for the same course name join the excluded list.
                    Vector elemgradesV = new Vector(1, 1);
                    if ( existRS != null && existRS.first() ) {
                        //get elem gd string vector
                        try {
                            // The elementary grades are fetched only when the catalog query
                            // returned rows; otherwise elemgradesV stays empty and no grade
                            // qualifies. Its entries must be two-digit text to match the
                            // candidates below.
                            PamsData gdlevelsPD = getElemGradeLevelsByCountry(param, pcl, SA);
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
                    // Each grade from lowest to highest is padded like the elementary list: 5
                    // becomes "05", while -1 stays "-1". Example: elementary grades "04", "05" and
                    // "06", current grade 5 and the same name already at 6 leave only "04".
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
    }

//end buildCourseCopyGrades()
    
    public PamsData courseExistsInDBasePD(String crsS, int mygdI, String schoolDistrictS, String origschoolS, Connection conn)
      throws Exception {

        
      //returns a single "true" or "false" row. True if the course already exists
      if (crsS == null) crsS = "";
      // The single row is the string "true" or "false" placed directly in rowsV, not a nested
      // vector; the check is testExistingCourse with its school rule.
      crsS = crsS.trim();
      if (schoolDistrictS == null) schoolDistrictS = "";
      schoolDistrictS = schoolDistrictS.trim();
      if (origschoolS == null) origschoolS = "";
      origschoolS = origschoolS.trim();
      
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
          rowsV.addElement("true");
      } else {
          rowsV.addElement("false");
      }
      mycrsRS = null;
	  return new PamsData(headV, rowsV);
    }

//end courseExistsInDBasePD()
    
    /**
     * Utility to get selected course (edit course catalog) tip descriptions for JQGRID header
     * @param inparam
     */
    
    public PamsData getTableTipsPD(HashMap inparam)
    throws Exception {
        // Returns element and tip pairs for the catalog grid headers. Most texts come from
        // Passport by key and a few are fixed. The comments entry is included only when
        // showCommentsBool is true. Any failure is printed and the rows built so far are returned.
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");
        
        try {
            boolean showCommentsBool = false;
            try {
                if (inparam.containsKey("showCommentsBool")) {
                    showCommentsBool = Boolean.parseBoolean(inparam.get("showCommentsBool").toString());
                }
            } catch (Exception scomms) {
                scomms.printStackTrace();
            }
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
    }

//end getTableTipsPD()
    
    /**
     * Utility to get state course (edit state course) tip descriptions for JQGRID header
     */
    
    public PamsData getStateCourseTableTipsPD()
    throws Exception {
        // State course tips are keyed by the aliases of buildQueryForStateCodesDisplay and are all
        // read through Passport.
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");
        try {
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
    }

//end getStateCourseTableTipsPD()

    /**
     * Get the tips for the course catalog selector header
     */
    
    public PamsData getSchedMaintCourseSelTableTipsPD(PCLDataLink dlink)
    throws Exception {
        Vector headV = new Vector(1, 1);
        Vector rowsV = new Vector(1, 1);
        headV.addElement("element");
        headV.addElement("tipdesc");
        try {

            // Fixed tips for the course selector columns, one element and tip pair per row.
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
    }

//end getSchedMaintCourseSelTableTipsPD()
    
    public PamsData getHiddenColsPD(String fieldStateS) {
        // Collects the names of columns whose saved state says visible:false. The state text is
        // cut at each "{", and in a piece holding visible:false the text between its first two
        // double quotes is taken as the name. Example:
        // [{name:"cred",visible:false},{name:"hon",visible:true}] gives ["cred"]. A null state
        // throws inside the try and gives an empty list.
        Vector headerV = new Vector(1, 1);
        Vector dataV = new Vector(1, 1);
        headerV.addElement("hidden");
        try {
            // each "{"-separated column entry marked visible:false contributes its first quoted value (the column name)
            StringTokenizer stok = new StringTokenizer(fieldStateS, "{"); 
            while ( stok.hasMoreTokens() ) {
               String value = stok.nextToken().toString();
               if ( ! value.equals("") ) {
                   if ( value.contains("visible:false")) {
                       StringTokenizer vtok = new StringTokenizer(value, "\"");
                       if ( vtok.countTokens() > 1 ) {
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
        // district, courseschool, stcode, finalweight, copyToSchOnlyBool and activeOnlyBool must
        // all be present, since toString on a missing key throws.
        return copyFinalWeightToSchools(param.get("district").toString(), param.get("courseschool").toString(), param.get("stcode").toString(), 
                             param.get("finalweight").toString(), Boolean.parseBoolean(param.get("copyToSchOnlyBool").toString()), dlink,
                             Boolean.parseBoolean(param.get("activeOnlyBool").toString()), (String)param.get("permissions"), (String)param.get("recnum"));
    }

  /**
   * Copies a final weight to the matching courses of a district, optionally only
   * to one school and optionally only to active courses.
   *
   * @param districtS district
   * @param courseschS course school, used when copyToSchOnlyBool is set
   * @param stcodeS course code
   * @param newwghtS new final weight, empty or zero clears it
   * @param copyToSchOnlyBool limit the update to courseschS
   * @param dlink data link
   * @param activeOnlyBool limit the update to active courses
   * @param permS permission, must be RW
   * @param recnumS record number also updated when not empty
   * @return PamsData
   */
  public PamsData copyFinalWeightToSchools(  String districtS, String courseschS, String stcodeS,  String newwghtS,
      boolean copyToSchOnlyBool, PCLDataLink dlink, boolean activeOnlyBool, String permS, String recnumS) {
    // The permission check comes before any parsing, so a refused request never touches the
    // database.
    Vector headV = new Vector(1, 1);
    Vector dataV = new Vector(1, 1);

    //check for read/write and error back if read only
    permS = StringUtil.scrub(permS);
    if (permS.equals("RW") == false) {
      headV.addElement("permerr");
      dataV.addElement("w000162");
      headV.addElement("newperm");
      dataV.addElement(permS);
      return new PamsData(headV, dataV);
    }

    try {
      districtS = StringUtil.scrub(districtS);
      courseschS = StringUtil.scrub(courseschS);
      stcodeS = StringUtil.scrub(stcodeS);
      newwghtS = StringUtil.scrub(newwghtS);
      // An empty or zero weight clears the column; "0.00" is not in this list and is written as
      // the number.
      if (newwghtS.equals("")||newwghtS.equals("0")||newwghtS.equals("0.0")) {
        newwghtS = "null";
      }
      else {
        // the weight is put into the statement text, so only a number is accepted
        newwghtS = new BigDecimal(newwghtS).toPlainString();
      }

      PreparedStatement uPS = null;
      //update weights
      String upS = "update courses set cofinalweight=" + newwghtS
          + " where (codistrict=? and cocorcode=? ";
      if (activeOnlyBool) {
        upS = upS + " and (cocomm is null or cocomm not like '%O%') ";
      }
      if (copyToSchOnlyBool) {
        upS += "and coschool=? ";
      }
      upS += ") ";
      // The recnum test is ored with the whole group, so for district 01, code ABC, school-only
      // and a recnum the clause is (codistrict=? and cocorcode=? and coschool=?) or recnum=?; the
      // record itself is updated even when it fails the other filters.
      if (!recnumS.equals("")) {
        upS += "or recnum=? ";
      }

      int ndxI;
      uPS = dlink.prepareStatement(upS, false);
      uPS.setString(1, districtS);
      uPS.setString(2, stcodeS);
      ndxI = 3;
      if (copyToSchOnlyBool) {
        uPS.setString(ndxI++, courseschS);
      }
      if (!recnumS.equals("")) {
        // recnum must be an int; a parse failure is reported as wgterror.
        uPS.setInt(ndxI, Integer.parseInt(recnumS));
      }
      uPS.executeUpdate();
      uPS = null;
    }
    catch (Exception uperr) {
      uperr.printStackTrace();
      // Failures, including a weight that is not a number, come back under "wgterror" with the
      // exception message rather than being thrown.
      headV.addElement("wgterror");
      dataV.addElement(uperr.getMessage());
    }

    return new PamsData(headV, dataV);
  }

  /**
   * Lists the honor codes marked SE in the manreader values
   *
   * @return pamsData
   */
  public PamsData getCoursesSpedHonorCodes() {
    // Reads the honors entries and keeps the first word of each entry whose second word is exactly
    // SE. An entry with fewer than two words throws and ends the scan, and the result then has no
    // header or rows.
    PamsData rPD = new PamsData();
    Vector headV = null;
    Vector dataV = null;
    try {
      manReader mr = new manReader();
      Vector spedCodesV = mr.getVector("honors");
      if (spedCodesV == null)
        spedCodesV = new Vector(1,1);
      
      dataV = new Vector(1,1);
      if (spedCodesV.size() > 0) {
        for (int s=0;s<spedCodesV.size();s++) {
          // parse
          String lineS = spedCodesV.elementAt(s).toString();
          if (lineS == null)
              lineS = "";
          lineS = lineS.trim();
          StringTokenizer stok = new StringTokenizer(lineS," ");
          String codeS = stok.nextToken();
          String descS = stok.nextToken();
          if (codeS == null)
              codeS = "";
          codeS = codeS.trim();
          if (descS == null)
              descS = "";
          descS = descS.trim();
          
          // add only SE 
          if (descS.equals("SE")) {
            dataV.addElement(codeS);
          }
         
        }
      }
      headV = new Vector(1,1);
      headV.addElement("spedcodes");
      rPD.set_HEADER((Vector)headV.clone());
      rPD.set_ROWS((Vector)dataV.clone());
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    return rPD;
  }

  /**
   * Lists the state sped honor codes
   *
   * @return pamsData
   */
  public PamsData getCourseStateSpedHonorCodes() {
    PamsData rPD = new PamsData();
    Vector headV = null;
    Vector dataV = null;
    try {
      headV = new Vector(1,1);
      dataV = new Vector(1,1);
      headV.addElement("spedcodes");
      dataV.addElement("SPED");
      rPD.set_HEADER((Vector)headV.clone());
      rPD.set_ROWS((Vector)dataV.clone());
    } catch(Exception e) {
      e.printStackTrace();
    }
    
    return rPD;
  }

  /**
   * getCoursesCopartValues
   *
   * @description	Retrieves the list of course part number values
   * @param SA security object used for logging
   * @return PamsData
   */
  public PamsData getCoursesCopartValues(secAdd SA) {
    Vector partsV = new Vector(1, 1);
    try {
      // Rows come from the courses_part_numbers manual list with a blank first entry; failures
      // leave the list empty.
      PamsData pd = getManVector("courses_part_numbers",true,SA);
      partsV = pd.get_ROWS();
      pd = null;
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCoursesCopartValues",e.getMessage() + "  e000505",e.getStackTrace());
    }
    Vector headersV = new Vector(1, 1);
    headersV.addElement("value");
    return new PamsData( (Vector) headersV.clone(), (Vector) partsV.clone());
  }

  /**
   * Does this county use custom course weighting (i.e. option to edit)
   *
   * @param param HashMap
   * @param dlink PCLDataLink
   * @param SA secAdd
   * @return PamsData
   */
  public PamsData getCourseWeightUsage(HashMap param, PCLDataLink dlink, secAdd SA) {
    // Returns one row holding true when the district has a usecustomweights switch whose year is
    // at or before the requested year. The year comes from param or getCurrYear, and its third and
    // fourth characters give the year compared, so "2024" gives 2024. A year shorter than four
    // characters throws, is printed, and the answer stays false.
    PamsData wPD = new PamsData();
    boolean usecustomweights = false;
    try {
      String year = StringUtil.scrub( (String) param.get("year"));
      if (year.equals("")) {
        try {
          getCurrYear gy = new getCurrYear(dlink.getConnection());
          year = StringUtil.scrub(gy.getDate());
          gy = null;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      String district = StringUtil.scrub( (String) param.get("district"));
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String wYear = "20"+year.substring(2,4);
      int wholeYear = Integer.parseInt(wYear);
      try {
        // The switch year is read from characters 3 and 4 of wovalue. A first digit of 7, 8 or 9
        // means 19xx and anything else 20xx, so "95" gives 1995 and "21" gives 2021.
        pstmt = dlink.prepareStatement("SELECT wovalue " +
                                       "from weboptions where wodistrict = ? " +
                                       "and woschool = '700' " +
                                       "and wologin = 'System' and woapplication = 'switches' " +
                                       "and woparameter = 'usecustomweights' " +
                                       "and CASE " + 
                                       "WHEN(SUBSTRING(wovalue FROM 3 FOR 1) = '9' OR SUBSTRING(wovalue FROM 3 FOR 1) = '8' OR SUBSTRING(wovalue FROM 3 FOR 1) = '7') " + 
                                       "THEN '19' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "ELSE '20' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "END::int4 <= " + wholeYear,false);
        pstmt.setString(1, district);
        rs = pstmt.executeQuery();
        // last() is true when at least one row came back; the switch value itself is not examined.
        if (rs.last()) {
          usecustomweights = true;
        }
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
        if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCourseWeightUsage",sqle.getMessage() + "  e000506",sqle.getStackTrace());
      }
      finally {
        if (rs != null) {
          try {
            rs.close();
            rs = null;
          }
          catch (SQLException e) {}
        }
        if (pstmt != null) {
          try {
            pstmt.close();
            pstmt = null;
          }
          catch (SQLException e) {}
        }
      }
      // The finally block already closed and nulled both handles, so these later closes do
      // nothing.
      try {
        if (rs != null) {
          rs.close();
          rs = null;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      try {
        if (pstmt != null) {
          pstmt.close();
          pstmt = null;
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCourseWeightUsage",e.getMessage() + "  e000507",e.getStackTrace());
    }

    try {
    	Vector rowV = new Vector(1,1);
    	rowV.addElement(usecustomweights);
    	wPD.addRow((Vector)rowV.clone());
    	rowV = null;
    } catch(Exception e) {
    	e.printStackTrace();
    }


    return wPD;
  }

  /**************************************************************************
   * Does this county use custom grade scales
   *
   * @param param HashMap
   * @param dlink PCLDataLink
   * @param SA secAdd
   * @return PamsData
   */
  public PamsData getGradeScaleUsage(HashMap param, PCLDataLink dlink, secAdd SA) {
    // Same test as getCourseWeightUsage, but for the usecustomscales switch.
    PamsData wPD = new PamsData();
    boolean usecustomscales = false;
    try {
      String year = StringUtil.scrub( (String) param.get("year"));
      if (year.equals("")) {
        try {
          getCurrYear gy = new getCurrYear(dlink.getConnection());
          year = StringUtil.scrub(gy.getDate());
          gy = null;
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      String district = StringUtil.scrub( (String) param.get("district"));
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      String wYear = "20"+year.substring(2,4);
      int wholeYear = Integer.parseInt(wYear);
      try {
        pstmt = dlink.prepareStatement("SELECT wovalue " +
                                       "from weboptions where wodistrict = ? " +
                                       "and woschool = '700' " +
                                       "and wologin = 'System' and woapplication = 'switches' " +
                                       "and woparameter = 'usecustomscales' " +
                                       "and CASE " + 
                                       "WHEN(SUBSTRING(wovalue FROM 3 FOR 1) = '9' OR SUBSTRING(wovalue FROM 3 FOR 1) = '8' OR SUBSTRING(wovalue FROM 3 FOR 1) = '7') " + 
                                       "THEN '19' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "ELSE '20' || SUBSTRING(wovalue FROM 3 FOR 2) " + 
                                       "END::int4 <= " + wholeYear,false);
        pstmt.setString(1, district);
        rs = pstmt.executeQuery();
        if (rs.last()) {
          usecustomscales = true;
        }
      }
      catch (SQLException sqle) {
        sqle.printStackTrace();
        if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getGradeScaleUsage",sqle.getMessage() + "  e000508",sqle.getStackTrace());
      }
      finally {
        if (rs != null) {
          try {
            rs.close();
            rs = null;
          }
          catch (SQLException e) {}
        }
        if (pstmt != null) {
          try {
            pstmt.close();
            pstmt = null;
          }
          catch (SQLException e) {}
        }
      }
	      try {
	        if (rs != null) {
	          rs.close();
	          rs = null;
	        }
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
	      try {
	        if (pstmt != null) {
	          pstmt.close();
	          pstmt = null;
	        }
	      }
	      catch (Exception e) {
	        e.printStackTrace();
	      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    try {
        Vector rowV = new Vector(1,1);
        rowV.addElement(usecustomscales);
        wPD.addRow((Vector)rowV.clone());
        rowV = null;
    } catch(Exception e) {
    	e.printStackTrace();
    	if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getGradeScaleUsage",e.getMessage() + "  e000508",e.getStackTrace());
    }

    return wPD;
  }

  /**
   * Does this county use custom course weighting and custom grade scales
   *
   * @param param HashMap
   * @param dlink PCLDataLink
   * @param SA secAdd
   * @return PamsData
   */
  public PamsData getCourseWgtAndGdScaleUsage(HashMap param, PCLDataLink dlink, secAdd SA) {
    // Row 0 is the weight answer and row 1 the grade scale answer; a failure in either call is
    // logged and leaves the rows gathered so far.
    PamsData usePD = new PamsData();
    try {
    	// get weight usage
      PamsData wPD = getCourseWeightUsage(param,dlink,SA);
      // get grade scale usage
      PamsData sPD = getGradeScaleUsage(param,dlink,SA);
      // put them in one
      usePD.addRow(wPD.getRow(0));
      usePD.addRow(sPD.getRow(0));
      wPD = null;
      sPD = null;
    }
    catch (Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCourseWgtAndGdScaleUsage",e.getMessage() + "  e000509",e.getStackTrace());
    }

    return usePD;
  }

  /**
   * Update course UUIDs
   *
   * By default update all that do not have one
   * @param inHM parameters, recnumlist limits the update to those records
   * @param dlink PCLDataLink
   * @return PamsData
   */
  public PamsData updateCOUUID(HashMap inHM, PCLDataLink dlink) throws Exception {
    
    // With recnumlist, each listed record gets a new random uuid, one update per number; without
    // it, every record whose couuid is null gets one. The row holds "" on success or the error
    // code and message. A non-numeric entry stops the loop at that point.
    PamsData updatePD = new PamsData();
    String errorS = "";
    try {
      String selS = null;
      String upS = null;
      
      // execute
      String recnumlistS = "";
      if (inHM.containsKey("recnumlist")) {
        recnumlistS = (String)inHM.get("recnumlist");
      }
      recnumlistS = StringUtil.scrub(recnumlistS);
      if (!recnumlistS.equals("")) {
        String[] splitS = recnumlistS.split(",");
        for (int s=0;s<splitS.length;s++) {
          // record numbers are put into the statement text, so only numbers are accepted
          dlink.executeUpdate("update courses set couuid='" + generateUUID() + "' "
                  + "where recnum=" + Long.parseLong(splitS[s].trim()));
        }
        splitS = null;
      }
      else {
        selS = "select distinct recnum from courses "
                + "where couuid is null";
        ResultSet cRS = dlink.executeQuery(selS);
        if (cRS != null) {
          cRS.beforeFirst();
          while (cRS.next()) {
            int recnumI = cRS.getInt("recnum");
            // Only record numbers above 0 are updated.
            if (recnumI > 0) {
              upS = "update courses set couuid='" + generateUUID() + "' "
                  + "where recnum=" + recnumI;
              dlink.executeUpdate(upS);
            }
          }
        }
        
        if (cRS != null) {
          cRS.close();
          cRS = null;
        }
      }
      
      selS = null;
    } catch(Exception e) {
      e.printStackTrace();
      errorS = "e000510:  " + e.getMessage();
    }
    
    try {
      Vector rowV = new Vector(1,1);
      rowV.addElement(errorS);
      updatePD.set_ROWS((Vector)rowV.clone());
      rowV = null;
    } catch(Exception e) {
      e.printStackTrace();
    }
    return updatePD;
  }

  /**
   * generateUUID
   * 
   * Generate a UUID that can be used to assign to a course
   */
  public UUID generateUUID() throws Exception {
    // generate UUID
    UUID newUUID = UUID.randomUUID();
    
    // UUID.randomUUID returns a random version 4 UUID, so each call gives a new value.
    return newUUID;
  }

  /**
   * Builds the empty long name selection data with its headers
   *
   * @param param
   * @param dlink
   * @param SA
   * @param longUtil
   * @return
   * @throws Exception
   */
  private PamsData buildLongNameSelectionData(HashMap param, PCLDataLink dlink, 
      secAdd SA, scLongNameUtility longUtil) 
      throws Exception {

    // Builds a PamsData with the six coursename headers and no rows.
    PamsData buildPD = new PamsData();
    Vector headV = new Vector(1,1);
    Vector dataV = new Vector(1,1);
    
    try {
      headV.addElement("cnname");
      headV.addElement("cndescription");
      headV.addElement("cnlang");
      headV.addElement("cnschool");
      headV.addElement("cnrefid");
      headV.addElement("recnum");
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"reMastEditorLogic.buildLongNameSelectionData",e.getMessage() + "  e000511",e.getStackTrace());
    }
    
    try {
      
      buildPD.set_HEADER((Vector)headV.clone());
      buildPD.set_ROWS((Vector)dataV.clone());
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"reMastEditorLogic.buildLongNameSelectionData",e.getMessage() + "  e000512",e.getStackTrace());
    }
    
    return buildPD;
    
  }

  /**
   * 
   * @param params
   * @param dlink
   * @param SA
   * @return
   * @throws Exception
   */
  public PamsData getCountryAndStateFromSponsor(HashMap params, PCLDataLink dlink, secAdd SA) 
      throws Exception {

    // Returns one row of error, country and state from the first sponsor row for the year and
    // district. When no row exists both stay empty and the error is "".
    PamsData cstPD = new PamsData();
    String errorS = "";
    String countryS = "";
    String stateS = "";
    
    try {        

      // parse variable
      String yearS = StringUtil.scrub((String)params.get("year"));
      String districtS = StringUtil.scrub((String)params.get("district"));

      // select country and state
      String selS = "select distinct spcountry,spstate from sponsor where spyear=? and spdistrict=?";
      // Year and district are bound as parameters; when several rows differ in country or state,
      // the first one returned wins.
      PreparedStatement cstPS = dlink.prepareStatement(selS);
      cstPS.setString(1, yearS);
      cstPS.setString(2, districtS);
      ResultSet cstRS = cstPS.executeQuery();
      if (cstRS != null) {
        if (cstRS.first()) {
          countryS = StringUtil.scrub(cstRS.getString("spcountry"));
          stateS = StringUtil.scrub(cstRS.getString("spstate"));
        }
      }
      
      try {
        if (cstRS != null) {
          cstRS.close();
          cstRS = null;
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
      try {
        if (cstPS != null) {
          cstPS.close();
          cstPS = null;
        }
      } catch(Exception e) {
        e.printStackTrace();
      }
    } catch(Exception e) {
      errorS = "e000513:  " + e.getMessage();
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e000514",e.getStackTrace());
    }
    try {
      // return
      Vector rowV = new Vector(1,1);
      rowV.addElement(errorS);
      rowV.addElement(countryS);
      rowV.addElement(stateS);
      cstPD.set_ROWS((Vector)rowV.clone());
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e000515",e.getStackTrace());
    }
    
    return cstPD;
  }

  /**
   * Get a list of elementary grade levels applicable to the passed country.
   * 
   * @param params
   * @param dlink
   * @param SA
   * @return
   * @throws Exception
   */
  public PamsData getElemGradeLevelsByCountry(HashMap params, PCLDataLink dlink, secAdd SA) 
      throws Exception {

    // Returns one row of error text and a vector of elementary grade values for the country. Grade
    // keys from -1 to 8 are tried as two-digit text ("-1", "00", "01" and so on). The mapped
    // values of each present key are appended, and the loop stops at the first key whose first
    // value reaches the lowest high school grade. Failures inside are printed, and the grades
    // gathered so far are returned with an empty error.
    PamsData gdlevelsPD = new PamsData();
    Vector gdlevelsV = new Vector(1,1);
    String errorS = "";
    
    try {        
      try {
        // parse params
        String countryS = StringUtil.scrub((String)params.get("country"));        

        // get mapped sponsor grade levels 
        scSchedMaintUtility sutil = new scSchedMaintUtility();
        HashMap cgdsHM = new HashMap();
        PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
        cgdsHM = (HashMap)mapPD.get_ROWS().elementAt(0);
        mapPD = null;
        
        // get lowest HS grade
        int lowestHSgdI = Integer.parseInt(
            ((Vector)cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).toString().trim())).elementAt(0).toString().trim());
        
        // get lowest grade
        int lowestgdI = -1;
        try {
          if (cgdsHM.containsKey("-1"))
            lowestgdI = Integer.parseInt(StringUtil.scrub(((Vector)cgdsHM.get("-1")).elementAt(0).toString()));
        } catch(Exception e) {
          e.printStackTrace();
          lowestgdI = -1;
        }
 
        // build elementary list
        for (int gdI=-1;gdI<9;gdI++) {
          String gdS = StringUtil.scrub(String.valueOf(gdI));
          if (gdS.length() < 2)
              gdS = "0"+gdS;
          
          // get grade and add
          if (cgdsHM.containsKey(gdS)) {
            Vector gdsV = (Vector) cgdsHM.get(gdS);
            if (gdsV != null) {
              if (gdsV.size() > 0) {
                
                // is this a HS grade
                try {
                  // A first value at or above lowestHSgdI ends the list, so later keys are never
                  // added even if they map lower.
                  if (Integer.parseInt(StringUtil.scrub(gdsV.elementAt(0).toString())) >= lowestHSgdI)
                      break;
                } catch(Exception e) {
                  e.printStackTrace();
                }
                
                // valid elementary grade
                gdlevelsV.addAll(gdlevelsV.size(),gdsV);
              }
            }
          }
        }        
        sutil = null;
      } catch(Exception e) {
        e.printStackTrace();
      }  
    } catch(Exception e) {
      errorS = "e001418:  " + e.getMessage();
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e001418",e.getStackTrace());
    }
    try {
      // return
      Vector rowV = new Vector(1,1);
      rowV.addElement(errorS);
      rowV.addElement((Vector)gdlevelsV.clone());
      gdlevelsPD.set_ROWS((Vector)rowV.clone());
    } catch(Exception e) {
      e.printStackTrace();
      if (SA != null) miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCountryAndStateFromSponsor",e.getMessage() + "  e001418",e.getStackTrace());
    }
    
    return gdlevelsPD;
  }

// ------------------------------------------------------------
//	getCoPartAndElemGradeLevels
// 	this method gets the current co-participation values, the elementary grade levels
//      and the lowest high school grade level for the country (-2 if it cannot be found)
//	throws	Exception
// ------------------------------------------------------------
      public PamsData getCoPartAndElemGradeLevels(HashMap params, PCLDataLink dlink, secAdd SA)
                                throws Exception
      {
        // Returns one row: error text, the part-number PamsData, the elementary grades PamsData,
        // and a PamsData holding the lowest high school grade, which is -2 when that lookup fails.
        PamsData partandgdlevelsPD = new PamsData();
        PamsData copartPD = new PamsData();
        PamsData gdlevelsPD = new PamsData();
        PamsData lowestHSgdlevelsPD = new PamsData();
        String errorS = "";
        try
        {
            copartPD = getCoursesCopartValues(SA);
            gdlevelsPD = getElemGradeLevelsByCountry(params, dlink, SA);
            try
            {
              scSchedMaintUtility sutil = new scSchedMaintUtility();
              HashMap cgdsHM = new HashMap();
              String countryS = StringUtil.scrub((String) params.get("country"));
              PamsData mapPD = sutil.mapSponsorGradeLevels(countryS);
              cgdsHM = (HashMap) mapPD.get_ROWS().elementAt(0);
              mapPD = null;
              // The same key lookup as in getElemGradeLevelsByCountry; a missing key throws and
              // the -2 fallback below is used.
              int lowestHSgdI = Integer.parseInt( ( (Vector) cgdsHM.get(sutil.getCountryHSlowgrade(countryS).get_ROWS().elementAt(0).
                                                                            toString().trim())).elementAt(0).toString().trim());
              Vector leV = new Vector(1,1);
              leV.addElement(lowestHSgdI);
              lowestHSgdlevelsPD.set_ROWS( (Vector) leV.clone());
              leV = null;
            }
            catch(Exception e)
            {
              e.printStackTrace();
              Vector leV = new Vector(1,1);
              leV.addElement(-2);
              lowestHSgdlevelsPD.set_ROWS( (Vector) leV.clone());
              leV = null;
            }
        }
        catch(Exception e)
        {
          errorS = "e001419:  "+e.getMessage();
          e.printStackTrace();
          if (SA != null)
          {
            miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCoPartAndElemGradeLevels",e.getMessage()+"  e001419",e.getStackTrace());
          }
        }
        try
        {
          Vector rowV = new Vector(1,1);
          rowV.addElement(errorS);
          rowV.addElement(copartPD);
          rowV.addElement(gdlevelsPD);
          rowV.addElement(lowestHSgdlevelsPD);
          partandgdlevelsPD.set_ROWS((Vector) rowV.clone());
          rowV = null;
        }
        catch(Exception e)
        {
          e.printStackTrace();
          if (SA != null)
          {
            miscLogFile.logStackTrace(SA.getUserName(),"scCourseUtility.getCoPartAndElemGradeLevels",e.getMessage()+"  e001419",e.getStackTrace());
          }
        }
        return partandgdlevelsPD;

      }

// ---------------------------------------------------------------------
//	convertGradeForCountry
//	this method converts a grade to an internal value
//	int grade	external grade level
//	String	country		country sponsor id
//	throws Exception
//	returns 	internal grade level
// ---------------------------------------------------------------------
      public int convertGradeForCountry(int grade, String countryS)
      		                  throws Exception
      {
      	// Finds the map key whose vector contains the grade padded to two digits and returns that
      	// key as a number. With no match or an error, the grade comes back unchanged. Example: if
      	// key "08" listed "07", grade 7 would return 8. HashMap order is not fixed, so when
      	// several keys list the grade any of them may be chosen.
      	int convertgdI = grade;
      	try
      	{
      	  countryS = StringUtil.scrub(countryS);
      	    String testgdS = String.valueOf(grade);
      	    if ((testgdS.equals("") == false) && (testgdS.length() < 2))
      	    {
      	      testgdS = "0"+testgdS;
      	    }
      	    scSchedMaintUtility sutil = new scSchedMaintUtility();
      	    HashMap cgdsHM = (HashMap) sutil.mapSponsorGradeLevels(countryS).get_ROWS().elementAt(0);
      	    Iterator cIT = cgdsHM.keySet().iterator();
      	    while (cIT.hasNext())
      	    {
      	      String gdS = StringUtil.scrub(cIT.next().toString());
      	      Vector gradesV = (Vector) cgdsHM.get(gdS);
      	      if (gradesV.contains(testgdS))
      	      {
      	        convertgdI = Integer.parseInt(gdS);
      	        gradesV = null;
      	        break;
      	      }
      	      gradesV = null;
      	    }
      	    sutil = null;
      	    cgdsHM = null;
        }
      	catch(Exception e)
      	{
      	  e.printStackTrace();
      	}
      	return convertgdI;
      }

// ---------------------------------------------------------------------
//	getGradeTypeValues
//	this method gets the course grade scale types
//	secAdd SA	the current session containing user information
//	returns    grade type values
// ---------------------------------------------------------------------
      public PamsData getGradeTypeValues(HashMap param, PCLDataLink dlink, secAdd SA)
      {
      	PamsData gtypePD = new PamsData();
      	try
      	{
      		FindOne fone = new FindOne();
      	  // Delegates to the static FindOne.getCourseGradeScaleTypes; failures are printed and an
      	  // empty PamsData is returned.
      	  gtypePD = FindOne.getCourseGradeScaleTypes(dlink,param,SA);
          fone = null;
      	}
      	catch (Exception e)
      	{
      	  e.printStackTrace();
      	}
      	return gtypePD;
      }

      /**
       * The type code compared with cotype when getCoursesWithGdRange is asked for core courses
       * only.
       */
      public static String getCoreCourseCode()
      {
        return "01";
      }

      public static String getElecCourseCode()
      {
        return "02";
      }

      public String getVersion()
      {
        return "03.07.16.1 MLM";
      }
}
