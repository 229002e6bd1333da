package TalveLio.personnel;

import TalveLio.misc.StringUtil;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Vector;

/**
 * Static lookups for the HR screens. The string getters join values for one record ref with ", "
 * and give "" when nothing is found. The list getters return a PamsData of header and rows for the
 * UI tables.
 */
public class webHRMaster{

        public static String getContractTerms(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
                String contractTerms = "";
		String sql = "select contractterm from peempcondition where ref = ? order by rid desc";
                try{
                        // A scroll-insensitive cursor is needed because beforeFirst() and first()
                        // are called on it. A forward-only result set can throw on those calls.
                        PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// Empty terms are not skipped here, so a blank value after the first kept term
				// leaves a bare separator. Rows "", "A", "", "B" give "A, , B". Rows are newest
				// first, by rid descending.
				if(contractTerms.equals("")){
					contractTerms = getStaticValueString(rs, "contractterm");
				}else{
					contractTerms = contractTerms + ", " + getStaticValueString(rs, "contractterm");
				}
			}							
			rs.close();
			ps.close();
		}catch(Exception ex){
			// On any error the text built so far is returned. A failure part way through gives a
			// partial list, and an early failure gives "", the same as no rows.
			miscLogFile.log(sa.getUserName(), "webHRMaster", " An error occurred while retrieving " +
                                "Contract Terms in getContractTerms(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return contractTerms;
        }

        public static String getSupervisorAndMentor(ResultSet RS, secAdd sa){
		try{
			// Null means both names are blank or the read failed. Callers cannot tell these apart.
			// This reads the caller's current row and never moves the cursor.
			if(getStaticValueString(RS, "supname").equals("")){
				if(getStaticValueString(RS, "mentorname").equals(""))
					return null;
				else
					return "( ," + getStaticValueString(RS, "mentorname") + ")";
			}
			else{
				if(getStaticValueString(RS, "mentorname").equals(""))
					return "(" + getStaticValueString(RS, "supname") + ", )";
				else
					return "(" + getStaticValueString(RS, "supname") + ", " + getStaticValueString(RS, "mentorname") + ")";
			}
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", " An error occurred while retrieving SuperVisor and Mentor Names" +
                                " in getSupervisorAndMentor().");
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
			return null;
		}
        }

        public static String getBackgroundCheckTypes(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
                String backgroundCheckTypes = "";
		String sql = "select bgchecktype1, bgchecktype2, bgchecktype3, bgchecktype4 from peentry where ref = ?";
                try{
                        PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        ps.setString(1, recnum);
			rs = ps.executeQuery();
			// Only the first matching row is read. With no row the result is "" at once.
			if(!rs.first())
				return "";
			// Columns bgchecktype1 to bgchecktype4 are read. Blank ones are skipped, so types 1
			// and 3 alone give "T1, T3" with no gap.
			for(int i = 1; i < 5; i ++){
				if(! getStaticValueString(rs, "bgchecktype" + i).equals("")){
					if(backgroundCheckTypes.equals(""))
						backgroundCheckTypes = getStaticValueString(rs, "bgchecktype" + i);
					else					
						backgroundCheckTypes = backgroundCheckTypes + ", " + getStaticValueString(rs, "bgchecktype" + i);
				}	
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", " An error occurred while retrieving " +
                                "Background Check Type(s) in getBackgoundCheckTypes(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return backgroundCheckTypes;
        }

        public static String getBaseSalary(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String baseSalary = "";
		String sql = "select basesalary from pesalary where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();	
			while(rs.next()){
				// As with contract terms, empty salaries are not skipped once a value is held.
				// Rows "100", "", "200" give "100, , 200", oldest first by rid.
				if(baseSalary.equals("")){
					baseSalary = getStaticValueString(rs, "basesalary");
				}else{
					baseSalary = baseSalary + ", " + getStaticValueString(rs, "basesalary");
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Base Salary in getBaseSalary(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return baseSalary;		
        }

        public static String getBenefitComp(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String benefitComp = "";
		String sql = "select fringetype from pebenefitcomp where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
                        rs.beforeFirst();
                        while(rs.next()){
				// Blank fringe types are skipped. Order follows rid ascending.
				if(! getStaticValueString(rs, "fringetype").equals("")){
					if(benefitComp.equals("")){
						benefitComp = benefitComp + getStaticValueString(rs, "fringetype");
					}else{
						benefitComp = benefitComp + ", " + getStaticValueString(rs, "fringetype");
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Benefits in getBenefitComp(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}	
		return benefitComp;
        }

        public static String getBenefitCont(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String benefitContribution = "";
		String sql = "select contributortype, contributiontype from pebenefitcont where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// A row is kept if either part is non-empty. A blank part still takes its slot, so
				// "X" with an empty contribution type gives "(X, )".
				if(! getStaticValueString(rs, "contributortype").equals("") ||
					! getStaticValueString(rs, "contributiontype").equals("") ){
					if(benefitContribution.equals("")){
						benefitContribution = "(" + getStaticValueString(rs, "contributortype") + ", " + 
						getStaticValueString(rs, "contributiontype") + ")";
					}else{
						benefitContribution = benefitContribution + ", " + "(" + getStaticValueString(rs, "contributortype") + ", " + 
                                                getStaticValueString(rs, "contributiontype") + ")";
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Benefit Contribution data in getBenefitCont(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return  benefitContribution;
        }

        public static String getBeneficiary(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String beneficiarysName = "";
		String sql = "select name from pebeneficiary where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// Blank names are skipped, so rows "A", "", "B" give "A, B".
				if(!getStaticValueString(rs, "name").equals("")){
					if(beneficiarysName.equals("")){
						beneficiarysName = beneficiarysName + getStaticValueString(rs, "name");
					}else{
						beneficiarysName = beneficiarysName + ", " + getStaticValueString(rs, "name");
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Beneficiary's Name in getBeneficiary(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}	
		return beneficiarysName;	
        }

        public static String getGrossIncome(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String grossIncome = "";
		String sql = "select grossincome from pepayrolltax where ref = ?";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			// Only the first row is used. The query has no ORDER BY, so if several rows share this
			// ref, which one comes first is not defined by SQL.
			if(rs.first()){
				grossIncome = getStaticValueString(rs, "grossincome");
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Gross Income in getGrossIncome(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}	
		return grossIncome;
        }

        public static String getTaxFormType(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
                String query = "select taxformtype from pepayrolltax where ref = ?";
		String taxFormType = "";
                try{
			PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			// Only the first row is read, with the same unordered caveat as getGrossIncome. On
			// error the log holds no SQL text.
			if(rs.first()){
				taxFormType = getStaticValueString(rs, "taxformtype");
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while getting " + 
                                "Tax Form Type in getTaxFormType().");
			miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return taxFormType;        
        }

        public static String getAttendance(String recnum, Connection Con, secAdd sa){
                ResultSet rs = null;
		String attendance = "";
		// This table is keyed by refemp, not ref. The newest school year comes first.
		String sql = "select event, daycount from penonattnd where refemp = ? order by schoolyr desc";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();
			rs.beforeFirst();
			while(rs.next()){
				// A row is dropped only when both event and day count are empty. One blank field
				// still gives "(E, )" or "(, 3)".
				if(!(getStaticValueString(rs, "event").equals("") && getStaticValueString(rs, "daycount").equals(""))){
					if(attendance.equals("")){
						attendance = "(" + getStaticValueString(rs, "event") + ", "
                                                    + getStaticValueString(rs, "daycount") + ")";
					}else{
						attendance = attendance + ", " + "(" + getStaticValueString(rs, "event") + ", " + 
                                                getStaticValueString(rs, "daycount") + ")";
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while retrieving " +
                                "Attendance data in getAttendance(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return attendance;
        }

        public static String getGrievanceDate(String recnum, Connection Con, secAdd sa) {
                ResultSet rs = null;
		String grievanceDate = "";
		String sql = "select grievancedate from pegrievance where ref = ? order by rid";
                try{
			PreparedStatement ps = Con.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, recnum);
			rs = ps.executeQuery();	
			rs.beforeFirst();
			while(rs.next()){
				// Dates are joined as stored, oldest rid first. They are not passed through
				// formatDateValue as in the course list.
				if(!getStaticValueString(rs, "grievancedate").equals("")){
					if(grievanceDate.equals("")){
						grievanceDate= getStaticValueString(rs, "grievancedate");
					}else{
						grievanceDate= grievanceDate + ", " + getStaticValueString(rs, "grievancedate");
					}
				}
			}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred whiel retrieving " +
                                "Grievance Date in getGrievanceDate(), " + "SQL Query: " + sql);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
		return grievanceDate;
        }

        /**
         * Builds the course table for params "courseRef". Each row's cells follow headerV order,
         * with blank cells for the delete and save actions.
         */
        public static PamsData getCourseWorkList(Connection Con, HashMap params, secAdd sa){
                boolean debugdate = false;
                Vector dataV = new Vector();
                Vector headerV = new Vector();
		headerV.add("deleteAction");
                headerV.add("qlevel");
                headerV.add("title");
                headerV.add("hour");
                headerV.add("grade");
                headerV.add("credit");
                headerV.add("credittype");
                headerV.add("description");
                headerV.add("medium");
                headerV.add("sessiontype");
                headerV.add("begindate");
                headerV.add("enddate");
                headerV.add("codesystem");
                headerV.add("code");
                headerV.add("rid");
		headerV.add("saveAction");
                headerV.add("recnum");
                String query = "";
                try{
                        // A missing "courseRef" throws here, inside the try. It is logged, and the
                        // table comes back with a header and no rows.
                        String courseRef = params.get("courseRef").toString().trim();
                        query = "select * from pecourse where ref = ? order by rid desc";
			PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, courseRef);
			ResultSet rs = ps.executeQuery();
			rs.beforeFirst();
			Vector rowV = new Vector(1,1);
                        // This placeholder row always leads the data, so real records start at
                        // index 1. Its 17 empty cells must match the 17 header names above; add or
                        // drop a column in both places together.
                        for(int i = 0; i < 17; i ++)
                                rowV.addElement("");
                        dataV.addElement(rowV);
			while(rs.next()){
				 rowV = new Vector(1, 1);               
				 rowV.addElement("");  // for delete ui table
				 rowV.addElement(getStaticValueString(rs, "qlevel"));
                                 rowV.addElement(getStaticValueString(rs, "title"));
                                 // A blank or null hour is shown as "0". Other values are trimmed.
                                 if(EmptyOrNull(getStaticValueString(rs, "hour")))
                                        rowV.addElement("0");
                                 else
                                        rowV.addElement(getStaticValueString(rs, "hour").trim());
                                 rowV.addElement(getStaticValueString(rs, "grade"));    
                                 rowV.addElement(getStaticValueString(rs, "credit"));
                                 rowV.addElement(getStaticValueString(rs, "credittype"));
                                 rowV.addElement(getStaticValueString(rs, "description"));
                                 rowV.addElement(getStaticValueString(rs, "medium"));
                                 rowV.addElement(getStaticValueString(rs, "sessiontype"));
                                 // debugdate is a local constant false, so this logging runs only
                                 // if that line is changed.
                                 if(debugdate){
                                        miscLogFile.log(sa.getUserName(), "webHRMaster", " course work begin: " 
                                                + formatDateValue(getStaticValueString(rs, "begindate")));
                                        miscLogFile.log(sa.getUserName(), "webHRMaster", " course work end: " 
                                                + formatDateValue(getStaticValueString(rs, "enddate")));
                                 }    
                                 rowV.addElement(formatDateValue(getStaticValueString(rs, "begindate")));
                                 rowV.addElement(formatDateValue(getStaticValueString(rs, "enddate")));
                                 rowV.addElement(getStaticValueString(rs, "codesystem"));
                                 rowV.addElement(getStaticValueString(rs, "code"));
				 rowV.addElement(getStaticValueString(rs, "rid"));
				 // This is a blank cell under "saveAction"; rid and recnum sit on each side of it.
				 rowV.addElement("");
				 rowV.addElement(getStaticValueString(rs, "recnum"));
	
				 dataV.addElement(rowV);	
				}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up " +
                                "Course Work Table in get CourseWorkList().");
			miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
                PamsData list = new PamsData();
                list.set_HEADER(headerV);
                list.set_ROWS(dataV);
                return list;
        }

        public static PamsData getNonCourseWorkList(Connection Con, HashMap params, secAdd sa){
                Vector dataV = new Vector();
                // The key is read outside the try, so a missing "noncourseRef" throws to the
                // caller instead of being logged. In getCourseWorkList the same failure is caught
                // and gives an empty table.
                String noncourseRef = params.get("noncourseRef").toString().trim();
                String query = "select * from penoncourse where ref = ? order by rid desc";
                
                Vector headerV = new Vector();
		headerV.add("deleteAction");
                headerV.add("qlevel");
                headerV.add("contacthr");
                headerV.add("partrole");
                headerV.add("grade");
                headerV.add("credit");
                headerV.add("credittype");
                headerV.add("format");
                headerV.add("involvement");
                headerV.add("intensity");
                headerV.add("frequency");
                headerV.add("duration");
                headerV.add("location");
                headerV.add("rid");
		headerV.add("saveAction");
                headerV.add("recnum"); 
		try{	
			PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ps.setString(1, noncourseRef);
			ResultSet rs = ps.executeQuery();	
			rs.beforeFirst();
                        Vector rowV = new Vector(1,1);
			// The placeholder row here has 16 cells to match the 16 header names. Real records
			// start at index 1.
			for(int i=0; i < 16; i ++)
				rowV.addElement("");
			dataV.addElement(rowV);
			while(rs.next()){		
				 rowV =  new Vector(1,1);
				 // Cells must follow headerV order. The first cell is blank for the delete action
				 // and the one before recnum is blank for the save action.
				 rowV.addElement("");  // for delete ui table
				 rowV.addElement(getStaticValueString(rs, "qlevel"));
                                 rowV.addElement(getStaticValueString(rs, "contacthr"));
                                 rowV.addElement(getStaticValueString(rs, "partrole"));
                                 rowV.addElement(getStaticValueString(rs, "grade"));
                                 rowV.addElement(getStaticValueString(rs, "credit"));
                                 rowV.addElement(getStaticValueString(rs, "credittype"));
                                 rowV.addElement(getStaticValueString(rs, "format"));
                                 rowV.addElement(getStaticValueString(rs, "involvement"));
                                 rowV.addElement(getStaticValueString(rs, "intensity"));
                                 rowV.addElement(getStaticValueString(rs, "frequency"));
                                 rowV.addElement(getStaticValueString(rs, "duration"));
				 rowV.addElement(getStaticValueString(rs, "location"));
                                 rowV.addElement(getStaticValueString(rs, "rid"));
				 rowV.addElement("");
                                 rowV.addElement(getStaticValueString(rs, "recnum"));

				 dataV.addElement(rowV);		
				}
			rs.close();
			ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up " +
                                "Non-Course Work Table in getNonCourseWorkList().");
			miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());

                }
                PamsData list = new PamsData();
                list.set_HEADER(headerV);
                list.set_ROWS(dataV);
                return list;
        }

        /**
         * Gives a one-row wrapper whose two cells are the record's id table and getAllIDSystem's
         * result, under the header names "IDSystemList" and "AllIDSystem".
         */
        public static PamsData getIdSystemList(Connection Con, HashMap params, secAdd sa) {
                Vector dataV = new Vector();
                Vector headerV = new Vector();
                headerV.addElement("instid");
                headerV.addElement("instidsys");
                String query = "select ";
                try{
			Vector fieldV = new Vector(1, 1);
			// Ten columns are listed in pairs, instid1, instidsys1 through instid5, instidsys5.
			// The query becomes "select instid1, instidsys1, ..., instidsys5 from peeducation
			// ...".
			for(int i = 0; i <5; i ++){
				fieldV.addElement("instid" + (i + 1));
				fieldV.addElement("instidsys" + (i + 1));
			}
			query = query + fieldV.get(0).toString();	
			for(int i = 1; i < fieldV.size(); i ++){
				query = query + ", " + fieldV.get(i).toString();
			}
                        String refnum = params.get("refnum").toString().trim();
                        String educationRid = params.get("educationRid").toString().trim();
                        // Both ref and rid must match, so at most one education record is read.
                        query = query + " from peeducation where ref = ? and rid = ?";
                        PreparedStatement ps = Con.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
                        ps.setString(1, refnum);
                        ps.setString(2, educationRid);
			ResultSet rs = ps.executeQuery();
			rs.beforeFirst();
			// With a match, exactly five rows of (instid, instidsys) come out, slots 1 to 5, blank
			// slots included. With no match the table has no rows.
			if(rs.first()){	
				int C = 0;
				Vector rowV = new Vector();
				rowV.addElement(getStaticValueString(rs, "instid" + (C + 1)));
				rowV.addElement(getStaticValueString(rs, "instidsys" + (C + 1)));
				dataV.addElement(rowV);
				C ++;
				// C is 1 here, so this loop does slots 2 to 5. Together with the row above it
				// covers all five slots.
				for(int j = C; j < 5; j ++){
					rowV = new Vector();
					rowV.addElement(getStaticValueString(rs, "instid" + (j + 1)));
					rowV.addElement(getStaticValueString(rs, "instidsys" + (j + 1)));
					dataV.addElement(rowV);
				}	
			}
		rs.close();
		ps.close();
		}catch(Exception ex){
			miscLogFile.log(sa.getUserName(), "webHRMaster", "An error occurred while setting up " +
                                "Id System table in getIdSystemList().");  	
			miscLogFile.log(sa.getUserName(), "webHRMaster", "query: " + query);
                        miscLogFile.logStackTrace(sa.getUserName(), "webHRMaster", ex.getMessage(), ex.getStackTrace());
		}
                PamsData Result = new PamsData();
                Vector RHead = new Vector();
                RHead.addElement("IDSystemList");
                RHead.addElement("AllIDSystem");
                Vector RData = new Vector();
                Vector row = new Vector();
                PamsData list = new PamsData();
                list.set_HEADER(headerV);
                list.set_ROWS(dataV);
                row.addElement(list);
                // "InstituteName" is read outside the try, so a missing key throws to the caller.
                // This call still runs when the query above failed, which leaves the first cell an
                // empty list.
                row.addElement(getAllIDSystem(Con, StringUtil.scrub(params.get("InstituteName").toString()), sa));
                RData.addElement(row);
                Result.set_HEADER(RHead);
                Result.set_ROWS(RData);
                return Result;
      }
  }
