/*
 * Builds two parent-registration reports from student records joined to web parent records: a
 * per-school count of students whose mother, father or guardian SSN matches a registered web
 * parent of that relationship, and a per-student list naming those parents. getData chooses the
 * report from the "mode" parameter. getCount uses getSchoolNames to seed one PamsBucket per school
 * and to label each row, tallies the buckets, then appends a grand-total row. getStuList merges
 * the joined rows into one row per student in a TreeMap and then filters by the chosen
 * relationship. Both read "year", "district", "school" and "asofDate" from the same parameter map
 * and print exceptions instead of throwing, so a failure yields an empty or partial result.
 */
package TalveLio.sblc;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.SetupValue;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsBucket;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

// THIS IS THE LOGIC FOR THE REPORT
public class sbParentRegCountLogic {
    /**
     * The "mode" entry must be present, since toString is called on it directly. Any mode other
     * than GET or UPDATE returns an empty PamsData with no header and no rows.
     */
    public static PamsData getData(Connection con, HashMap param, secAdd sa){
        System.out.println("<sbParentRegCountLogic.getData>");
        PamsData retPD = new PamsData();
        String mode = StringUtil.scrub(param.get("mode").toString());
        
        if (mode.equals("GET")){
            retPD = getCount(con, param, sa);
        }
        else if (mode.equals("UPDATE")){
            retPD = getStuList(con, param, sa);
        }
        
        return retPD;
    }

    /**
     * Returns a wrapper PamsData whose single row is the nested table pd. That table has one row
     * per school with Mother, Father, Guardian and Students counts, followed by a TOTAL row.
     */
    public static PamsData getCount(Connection con, HashMap param, secAdd sa){
        PamsData retPD = new PamsData();
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);
        Vector uTabs = new Vector();

        try{
            // TREEMAP USED TO STORE A BUCKET (PAMS BUCKETS) OF STUDENTS FOR EACH SCHOOL
            TreeMap bucketMap = new TreeMap();

            uTabs = (Vector) param.get("tabs");
            retPD.set_HEADER(uTabs);

            // Starts as the user's own school from sa. It is only bound into the query when a
            // school list was passed, and in that case it is replaced by the split list.
            String[] schools = {sa.getSchool()};
            String year = (String) param.get("year");
            // Throughout this class the formatted value "''" is treated as meaning that no school
            // was selected.
            String schoolList = StringUtil.formatCSV((String) param.get("school"));
            String district = (String) param.get("district");
            Date asofdate = (Date) param.get("asofDate");

            // CREATE HASHMAP FOR SCHOOL NAMES, KEYED BY SCHOOL ID
            HashMap schoolNames = getSchoolNames(dlink, sa, year, district, schoolList);

            // Pre-seeding a bucket for every selected school lets a school with no matching
            // students still appear, with zero counts.
            if(!schoolList.equals("''")){
				schools = ((String) param.get("school")).split(",");
                for(int r = 0; r < schools.length; r++){
					PamsBucket bigBucket = new PamsBucket();
					bucketMap.put(schools[r], bigBucket);
				}
            }
            else{
                // With no selection, every school returned by getSchoolNames gets a bucket, so all
                // of the district's schools are listed.
                Iterator it = schoolNames.keySet().iterator();
                while(it.hasNext()){
                    String school = it.next().toString();
					PamsBucket bigBucket = new PamsBucket();
					bucketMap.put(school, bigBucket);
                }
            }

            //sql to get the students/parent combinations for the selected schools and check if the student has a mother, father or guardian with SSN that matches that of the parent in the webparent table
            String sql = "SELECT distinct stschool, stsidno, stlname, stfname, stmidname, " +
				"(case when (btrim(wbrelationship) = 'MOTHER' and stmssn = wbssn) then true else false end) as mCount, " +
				"(case when (btrim(wbrelationship) = 'FATHER' and stfssn = wbssn) then true else false end) as fCount, " +
                "(case when (btrim(wbrelationship) = 'GUARDIAN' and stgssn = wbssn) then true else false end) as gCount " +
				"from stu0001, webparent where styear = ? and stdistrict = ? ";

			// Adds one placeholder per school; for example, three schools give "?, ?, ?". These
			// are bound from parameter 3 onward, after year and district.
			if(!schoolList.equals("''")){
				String marks = "";
				for(int r = 0; r < schools.length; r++){
					marks += (r == 0) ? "?" : ", ?";
				}
				sql += " and stschool in (" + marks + ") ";
			}

			// Keeps only rows where at least one relationship matches, so every returned row has
			// at least one true flag.
			sql += "and ((btrim(wbrelationship) = 'MOTHER' and  stmssn = wbssn) or (btrim(wbrelationship) = 'FATHER' and  stfssn = wbssn) or (btrim(wbrelationship) = 'GUARDIAN' and stgssn = wbssn)) ";

            // Keeps students who entered on or before the as-of date and had not left by it. A
            // student whose leave date equals the as-of date is excluded.
            if (asofdate != null){
            	sql += "and (stedate is null or stedate <= '" + asofdate + "') "+
						"and (stldate is null or stldate > '" + asofdate + "') ";
            }

            try{
                ResultSet rs = null;
                System.out.println("<SQL sbParentRegCountLogic - getCount> " + sql);
                // A scrollable result set is needed because rs.last() and rs.beforeFirst() are
                // used to test for rows and then rewind.
                PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, year);
                ps.setString(2, district);
                if(!schoolList.equals("''")){
                    for(int r = 0; r < schools.length; r++){
                        ps.setString(3 + r, schools[r].trim());
                    }
                }
        		rs = ps.executeQuery();

        		// last() returns false on an empty result. In that case pd gets no header and no
        		// rows, but it is still added to the wrapper below.
        		if (rs.last()){
					Vector pdHeadV = new Vector();
                    pdHeadV.add("School");
                    pdHeadV.add("School Name");
                    pdHeadV.add("Mother");
                    pdHeadV.add("Father");
                    pdHeadV.add("Guardian");
					pdHeadV.add("Students");
                    pd.set_HEADER(pdHeadV);

					// Records each student already seen, so that "total" counts a student once
					// even when the distinct query returns several rows for that student.
					HashMap sidnoHM = new HashMap();

					rs.beforeFirst();

					//loop through the result set
        			while(rs.next()){
						String school = StringUtil.scrub(rs.getString("stschool"));
						String sidno = StringUtil.scrub(rs.getString("stsidno"));
						String fname = StringUtil.scrub(rs.getString("stfname"));
						String lname = StringUtil.scrub(rs.getString("stlname"));
						boolean mCount = rs.getBoolean("mCount");
						boolean fCount = rs.getBoolean("fCount");
                        boolean gCount = rs.getBoolean("gCount");
						boolean hasSidno = sidnoHM.containsKey(sidno);

						// A school returned by the query that has no seeded bucket gets one here,
						// so its rows are still counted and listed.
						if (!bucketMap.containsKey(school)){
							PamsBucket bigBucket = new PamsBucket();
							bucketMap.put(school, bigBucket);
						}

						// THIS CODE IS USED TO STORE COUNT FOR EACH AREA, SO IF A STUDENT HAS A MOTHER AND FATHER ASSIGNED, THIS WILL NOT COUNT AS ONLY 1 ENTRY, IT WILL ADD A COUNT ENTRY FOR MOTHER AND FATHER
						PamsBucket bucket = (PamsBucket)bucketMap.get(school);
						// The relationship counts go up once per matching row, not once per
						// student. A student with both a matching mother and a matching father
						// adds one to each.
						if(mCount){
							bucket.add("mCount");
						}
						if(fCount){
							bucket.add("fCount");
						}
                        if(gCount){
                        	System.out.println("sidno = '" + sidno + " lname = " + lname + " fname = '" + fname + "'");
							bucket.add("gCount");
						}

						// THIS CODE WILL ONLY ADD ONE COUNT TO THE TOTAL PER STUDENT IF THE STUDENT HAS A MOTHER, FATHER OR GUARDIAN ASSOCIATED WITH THAT STUDENT
						if(!hasSidno && (mCount || fCount || gCount)){
							bucket.add("total");
						}
						sidnoHM.put(sidno, sidno);
        			}

					// Accumulates each school's four counts into running sums for the final TOTAL
					// row.
					PamsBucket totalRowBucket = new PamsBucket();
					// bucketMap is a TreeMap, so the school rows come out ordered by school code
					// as a string.
					Iterator bucketIterator = bucketMap.keySet().iterator();

					//LOOP THROUGH THE BUCKET TO ADD ROWS THAT WILL ADD COUNTS
					while(bucketIterator.hasNext()){
						String school = bucketIterator.next().toString();
						PamsBucket totalBucket = (PamsBucket)bucketMap.get(school);

						Vector data = new Vector();
						data.add(school);
						// The name is null for a school code that getSchoolNames did not return.
						data.add((String)schoolNames.get(school));
						data.add(totalBucket.getCount("mCount"));
						data.add(totalBucket.getCount("fCount"));
                        data.add(totalBucket.getCount("gCount"));
						data.add(totalBucket.getCount("total"));

						totalRowBucket.setCount("mCount", totalRowBucket.getCount("mCount") + totalBucket.getCount("mCount"));
						totalRowBucket.setCount("fCount", totalRowBucket.getCount("fCount") + totalBucket.getCount("fCount"));
                        totalRowBucket.setCount("gCount", totalRowBucket.getCount("gCount") + totalBucket.getCount("gCount"));
						totalRowBucket.setCount("total", totalRowBucket.getCount("total") + totalBucket.getCount("total"));

						pd.addRow(data);
					}

					//ADD THE TOTAL ROW
					Vector data = new Vector();
					// The TOTAL row leaves the school column blank and puts its label in the
					// School Name column.
					data.add("");
					data.add("TOTAL:");
					data.add(totalRowBucket.getCount("mCount"));
					data.add(totalRowBucket.getCount("fCount"));
                    data.add(totalRowBucket.getCount("gCount"));
					data.add(totalRowBucket.getCount("total"));
					pd.addRow(data);
        		}
            }catch (Exception e){
                    // Any SQL or result failure is only printed. pd keeps whatever header and rows
                    // were already added.
                    e.printStackTrace();
            }
        }catch (Exception e){
			e.printStackTrace();
        }

        // ADDING PAMSDATA OBJECT PD TO MAIN PAMSDATA OBJECT
        Vector header = new Vector();
        header.add("Main");
        retPD.set_HEADER(header);
        retPD.get_ROWS().add(pd);

        return retPD;
    }

    // GENERATES A LIST OF STUDENTS ALONG WITH THE NAMES OF THE PARENTS ASSOCIATED WITH THE STUDENT
    private static PamsData getStuList(Connection con, HashMap param, secAdd sa){

    	// CREATING A PAMSDATA OBJECT FOR THE STUDENT LIST
        PamsData pd = new PamsData();
        PCLDataLink dlink = new PCLDataLink(con);

        // Like getCount, this method prints exceptions and returns pd as far as it was filled.
        try{
            // TREEMAP USED TO STORE A ROW FOR EACH STUDENT NAME
            TreeMap nameTM = new TreeMap();

			//GETTING PARAMETERS
            String year = StringUtil.scrub((String) param.get("year"));
            // schs stays empty when no school was selected, so the binding loop below adds nothing
            // beyond year and district.
            String school = StringUtil.formatCSV((String) param.get("school"));
            String[] schs = new String[0];
            String district = StringUtil.scrub((String) param.get("district"));
            String filter = StringUtil.scrub((String) param.get("filter"));
            Date asofdate = (Date) param.get("asofDate");

            // Any filter value other than Mother, Father or Guardian, including an empty one,
            // lists every student.
            boolean showAll = true;
            if(filter.equals("Mother") || filter.equals("Father") || filter.equals("Guardian")){
				showAll = false;
            }

            //sql to get the students/parent combinations for the selected schools and check if the student has a mother, father or guardian with SSN that matches that of the parent in the webparent table
            String sql = "SELECT distinct stschool, stsidno, stlname, stfname, stmidname, stmlname, stmfname, " +
					"stmmidname, stflname, stffname, stfmidname, stglname, stgfname, stgmidname, wbrelationship, " +
					"stdistrict, styear, stu0001.recnum AS strecnum " +
					"from stu0001, webparent where styear = ? and " +
					"stdistrict = ? ";

			if(!school.equals("''")){
				schs = ((String) param.get("school")).split(",");
				String marks = "";
				for(int r = 0; r < schs.length; r++){
					marks += (r == 0) ? "?" : ", ?";
				}
				sql += "and stschool in (" + marks + ") ";
			}

			sql += "and (";

			if(!filter.equals("Mother")){
            }
			// All three relationship matches go into the query whatever the filter is. The filter
			// is applied afterward, to the merged rows.
			sql += "(btrim(wbrelationship) = 'MOTHER' and stmssn = wbssn)";

			sql += " or ";

			if(!filter.equals("Father")){
            }
			sql += "(btrim(wbrelationship) = 'FATHER' and stfssn = wbssn)";

            sql += " or ";

			if(!filter.equals("Guardian")){
            }
			sql += "(btrim(wbrelationship) = 'GUARDIAN' and stgssn = wbssn)";

			sql += ") ";

			if (asofdate != null){
            	sql += "and (stedate is null or stedate <= '" + asofdate + "') "+
						"and (stldate is null or stldate > '" + asofdate + "') ";
            }

            // The final output order comes from the TreeMap keys rather than from this ordering.
            sql +=	"order by stschool, stlname, stfname, stmidname";

            try{
            	ResultSet rs = null;
                System.out.println("<SQL sbParentRegCountLogic - getStuCount> " + sql);
                PreparedStatement ps = con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                ps.setString(1, year);
                ps.setString(2, district);
                // School codes are trimmed and bound from parameter 3, after year and district.
                for(int r = 0; r < schs.length; r++){
                    ps.setString(3 + r, schs[r].trim());
                }
        		rs = ps.executeQuery();

                // .last() will check to see if any rows are returned in result set, if no rows are present, .last() will return false.
        		if (rs.last()){
        			//at least 1 row is returned in resultset, setting header vector for students report object
					Vector pdHeadV = new Vector();
					//column id for school
                    pdHeadV.add("school");
                    //column id for name of student
                    pdHeadV.add("name");
                    //column id for Student Id Number
                    pdHeadV.add("sidno");
                    //column id for Mother's name
                    pdHeadV.add("mother");
                    pdHeadV.add("motherReg");
                    //column id for Father's name
                    pdHeadV.add("father");
                    pdHeadV.add("fatherReg");
                    //column id for Guardian's name
                    pdHeadV.add("guardian");
                    pdHeadV.add("guardianReg");
                    //column id for district
                    pdHeadV.add("stdistrict");
                    //column id for student year
                    pdHeadV.add("styear");
                    //column id for student record number to link to student demo
                    pdHeadV.add("strecnum");

                    //setting PamsData object for students report object
                    pd.set_HEADER(pdHeadV);

	    			//populate students PamsData object
					rs.beforeFirst();

					// Each row is one student and one matching web parent relationship, so one
					// student can appear on up to three rows.
					while(rs.next()){
						String sch = StringUtil.scrub(rs.getString("stschool"));
                        String sidno = StringUtil.scrub(rs.getString("stsidno"));
                        String fname = StringUtil.scrub(rs.getString("stfname"));
                        String lname = StringUtil.scrub(rs.getString("stlname"));
                        String mname = StringUtil.scrub(rs.getString("stmidname"));

                        String fullName = getFullName(fname, mname, lname);
                        // Keying on name plus sidno sorts the output by last name, then first
                        // name, across all schools, while keeping two students with the same name
                        // apart. For example, the key might be "Smith, Ann B\t1001".
                        String nameKey = fullName + "\t" + sidno;

                        String stmlname = StringUtil.scrub(rs.getString("stmlname"));
                        String stmfname = StringUtil.scrub(rs.getString("stmfname"));
                        String stmmname = StringUtil.scrub(rs.getString("stmmidname"));

                        String mFullName = getFullName(stmfname, stmmname, stmlname);

                        String stflname = StringUtil.scrub(rs.getString("stflname"));
                        String stffname = StringUtil.scrub(rs.getString("stffname"));
                        String stfmname = StringUtil.scrub(rs.getString("stfmidname"));

                        String fFullName = getFullName(stffname, stfmname, stflname);

                        String stglname = StringUtil.scrub(rs.getString("stglname"));
                        String stgfname = StringUtil.scrub(rs.getString("stgfname"));
                        String stgmname = StringUtil.scrub(rs.getString("stgmidname"));

                        String gFullName = getFullName(stgfname, stgmname, stglname);
                        String relation = StringUtil.scrub(rs.getString("wbrelationship"));

                        Vector row = new Vector();

                        // The row columns are: 0 school, 1 name, 2 sidno, 3 mother, 4 motherReg, 5
                        // father, 6 fatherReg, 7 guardian, 8 guardianReg, 9 district, 10 year, 11
                        // recnum. For a student already seen, only the Reg column for this row's
                        // relationship is filled in, so the registrations accumulate across rows.
                        if(nameTM.containsKey(nameKey)){
							row = (Vector)nameTM.get(nameKey);
							if(relation.equals("MOTHER")){
								if(!mFullName.equals("")){
									row.setElementAt(mFullName, 4);
								}
								else{
									// "Name Unknown" keeps the Reg column non-empty when the
									// parent's name is blank, so the filter below still sees the
									// registration.
									row.setElementAt("Name Unknown", 4);
								}
							}
							if(relation.equals("FATHER")){
								if(!fFullName.equals("")){
									row.setElementAt(fFullName, 6);
								}
								else{
									row.setElementAt("Name Unknown", 6);
								}
							}
							if(relation.equals("GUARDIAN")){
								if(!gFullName.equals("")){
									row.setElementAt(gFullName, 8);
								}
								else{
									row.setElementAt("Name Unknown", 8);
								}
							}
                        }
                        else{
                        	// Builds a new row in header order. Only the Reg column for this row's
                        	// relationship is set, and the other two stay empty until later rows
                        	// fill them.
                        	row.add(sch);
                        	row.add(fullName);
	                        row.add(sidno);
	                        row.add(mFullName);
	                        if(relation.equals("MOTHER")){
								if(!mFullName.equals("")){
									row.add(mFullName);
								}
								else{
									row.add("Name Unknown");
								}
							}
							else{
								row.add("");
							}
	                        row.add(fFullName);
                            if(relation.equals("FATHER")){
								if(!fFullName.equals("")){
									row.add(fFullName);
								}
								else{
									row.add("Name Unknown");
								}
							}
							else{
								row.add("");
							}
	                        row.add(gFullName);
                            if(relation.equals("GUARDIAN")){
								if(!gFullName.equals("")){
									row.add(gFullName);
								}
								else{
									row.add("Name Unknown");
								}
							}
							else{
								row.add("");
							}
	                        row.add(StringUtil.scrub(rs.getString("stdistrict")));
	                        row.add(StringUtil.scrub(rs.getString("styear")));
	                        row.add(StringUtil.scrub(rs.getString("strecnum")));
                        }

                        // Re-putting the key either stores the new row or re-stores the same
                        // mutated Vector, so one row is kept per key.
                        nameTM.put(nameKey, row);
					}

					Iterator tmIterator = nameTM.keySet().iterator();

					// Each filter keeps only rows whose matching Reg column (index 4, 6 or 8) is
					// non-empty.
					while(tmIterator.hasNext()){
						Vector row = (Vector)nameTM.get(tmIterator.next().toString());
						if(showAll){
							pd.addRow(row);
						}
						else if(filter.equals("Mother")){
							if(!row.get(4).toString().equals("")){
								pd.addRow(row);
							}
						}
						else if(filter.equals("Father")){
							if(!row.get(6).toString().equals("")){
								pd.addRow(row);
							}
						}
                        else if(filter.equals("Guardian")){
							if(!row.get(8).toString().equals("")){
								pd.addRow(row);
							}
						}
					}
        		}
            }
            catch (Exception e){
            	e.printStackTrace();
            }
        }
        catch (Exception e){
			e.printStackTrace();
        }

        //return students pams data object
        return pd;
    }

    /**
     * Formats a name as "Last, First Middle"; for example, ("Ann","B","Smith") gives "Smith, Ann
     * B". The first and middle names are only added when a last name exists, so ("Ann","","")
     * gives "". Callers rely on that empty result to show "Name Unknown".
     */
    private static String getFullName(String fName, String mName, String lName){
		fName = StringUtil.scrub(fName);
		mName = StringUtil.scrub(mName);
		lName = StringUtil.scrub(lName);
		String fullName = lName;
		if(!lName.equals("")){
			if(!fName.equals("")){
				fullName += ", " + fName;
			}
			if(!mName.equals("")){
				fullName += " " + mName;
			}
		}

		return fullName;
    }

    /**
     * Maps school code to school name for the schools returned by SetupValue.getSchools. Every
     * school is kept when the list is "''"; otherwise a school is kept when the formatted list
     * text contains its code. Errors are printed, and the map holds whatever entries were read.
     */
    private static HashMap getSchoolNames(PCLDataLink dlink, secAdd sa, String year, String district, String schools){
		HashMap schoolHM = new HashMap();
		PamsData pd = SetupValue.getSchools(dlink, sa, year, district);

		try{
			pd.beforeFirst();
			while(pd.next()){
				String school = StringUtil.scrub(pd.getString("schools"));
				String schName = StringUtil.scrub(pd.getString("name"));
				if(schools.equals("''") || schools.contains(school)){
					schoolHM.put(school, schName);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return schoolHM;
    }
}
