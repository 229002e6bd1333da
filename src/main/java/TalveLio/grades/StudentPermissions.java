package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;
import TalveLio.stumaster.stStudentRecord;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

/**
 * Builds one row per student scheduled in a section for a grading period, with the student's video
 * and internet permission flags. All querying happens during construction.
 */
public class StudentPermissions {
    
    private final boolean DEBUG = false;
    
    private static final  String    SOURCE		= "StudentPermissions",
                                                        VERSION		= "11.13.14JM";
    
    private     PCLDataLink         dLink;
    private     Connection          conn;
    private     String              EMPTY_STRING = "";
    private     Vector              rows = new Vector(); 
    private     Vector              errors = new Vector();

    private     Map                 parameters;
    private     String              district;
    private     String              school;
    private     String              year;
    private     String              section;
    private     String              semester;
    
    private     String              school_name = EMPTY_STRING;    
    private     String              reteacher = "", 
                                    reperiod = "";
    private     String              recourse = "";
    
    public StudentPermissions(
    Connection      conn,
    Map             parameters,
    String          district,
    String          school,
    String          year,
    String          section,
    String          semester)
    {
        init(
        conn,
        parameters,
        district,
        school,
        year,
        section,
        semester);
    }
    
    private void init(
    Connection      conn,
    Map             parameters,
    String          district,
    String          school,
    String          year,
    String          section,
    String          semester)
    {
        this.conn		= conn;
        this.dLink		= new PCLDataLink(conn);
        this.parameters = parameters;
        this.district	= district;
        this.school		= school;
        this.year		= year;
        this.section	= section;
        this.semester	= semester;
        
        // Data is loaded once, here. The getters only return what this call left behind. An
        // SQLException is printed rather than thrown, so rows may be partial and the names may
        // stay empty.
        setDataVector();
    }
    
    /**
     * The column order must match the order of the elements added in getData.
     */
    public Vector getHeaderVector() {
        return  new Vector(Arrays.asList("sidno",
                                        "student",
                                        "grade",
                                        "video", 
                                        "internet"));
    }
    
    public Vector getDataVector() {
        return rows;
    }
    
    public String getSchoolName() {
        return school_name;
    }
    
    public String getTeacherName() {
        return reteacher;
    }
    
    public String getClassPeriod() {
        return reperiod;
    }
    
    public String getCourseName() {
        return recourse;
    }
    
    public String getSource() {
        return SOURCE;
    }
    
    public String getVersion() {
        return VERSION;
    }
    
    /**
     * Adds the VERSION entry to the caller's map in place and returns that same map. It is not a
     * copy.
     */
    public Map getParameters() {
        
        parameters.put("VERSION", getSource() + " v" + getVersion());
        
        return parameters;
        
    }    
    
    private void setDataVector() {
        
        PreparedStatement   pstmt = null;
        ResultSet           rs = null;
        
        stStudentRecord     stRec;
        
        rows = new Vector(1, 1);
        
        // A student matches when enrolled at the section's school, or, for a remote section, when
        // REVOCSCHOOL equals the section's school. Students whose leave date is today or earlier
        // are left out. Rows come sorted by name, with the latest entry date first among equal
        // names.
        String sql =        "SELECT STU0001.*, reteacher, reperiod, recourse "  
                         +  "FROM STU0001, RESOURCE, SCHEDPRD "
                         +  "WHERE REDISTRICT = ? "
                         +       "AND STDISTRICT = REDISTRICT "
                         +       "AND SCDISTRICT = REDISTRICT "
                         +       "AND RESCHOOL = ? "
                         +       "AND (STSCHOOL = RESCHOOL OR (REISREMOTE = true AND REVOCSCHOOL = RESCHOOL)) "
                         +       "AND SCSCHOOL = STSCHOOL "
                         +       "AND REYEAR = ? "
                         +       "AND STYEAR = REYEAR "
                         +       "AND SCYEAR = REYEAR "
                         +       "AND RESECTION = ? "
                         +       "AND SCSEC = RESECTION "
                         +       "AND STSIDNO = SCSIDNO "
                         +       "AND (stldate is null or stldate > (select current_date) ) "
                         +       "AND SCGRDPRD = ? "
    			 +       "ORDER BY STLNAME,STFNAME,STSUFFIX,STMIDNAME, STEDATE DESC";
        try {
            
            pstmt = dLink.prepareStatement(sql, DEBUG);
            pstmt.setString(1, district);
            pstmt.setString(2, school);
            pstmt.setString(3, year);
            pstmt.setString(4, section);
            pstmt.setString(5, semester);

            System.out.println(pstmt.toString());

            rs = pstmt.executeQuery();
                        
            
            while (rs.next()) {
                
                stRec = new stStudentRecord(rs);
                rows.addElement(getData(stRec));
            
                // set sectionRecord InstructorName & CourseName
                reteacher   = StringUtil.truncate(rs.getString("reteacher"), 25);
                reperiod    = StringUtil.truncate(rs.getString("reperiod"), 2);
                recourse    = StringUtil.truncate(rs.getString("recourse"), 16);
                
            }
            
            rs.close();
            pstmt.close();
            
            // If several sponsor rows match, the last one read becomes the school name. If none
            // match, it stays empty.
            pstmt = dLink.prepareStatement("SELECT spname FROM SPONSOR WHERE spdistrict = ? AND spschool = ? AND spyear = ? ", DEBUG);
    		pstmt.setString(1, district);
    		pstmt.setString(2, school);
    		pstmt.setString(3, year);
            
            rs = pstmt.executeQuery();

            while(rs.next()) {
                school_name = StringUtil.truncate(rs.getString(1), 46);
            }
            
        }
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        finally {
            
            if (rs != null) {
                
                try {
                    rs.close();
                    rs = null;
                }
                catch (Exception ex) {
                    
                }
            }
            
            if (pstmt != null) {

                try {
                    pstmt.close();
                    pstmt = null;
                }
                catch (Exception ex) {
                    
                }

            }
            
        }
        
    }
    
    /**
     * Runs one extra query per student. Only the first STUADD row is read. A missing row, a null
     * column or any value other than "Y" after trimming gives "No", so a lowercase "y" also reads
     * as "No".
     */
    private Vector getData(stStudentRecord stRec) {
        
        PreparedStatement   pstmt = null;
        ResultSet           rs = null;
        
        Vector              data = new Vector();
        
        String              photoPerm, internetPerm;
        
        String              sql;
        
        photoPerm       = "No";
        internetPerm	= "No";
        
        sql =   "SELECT SAPERM_PHOTO_VT, SAPERM_ACCES_IN FROM STUADD "
                + "WHERE SADISTRICT = ? "
                +       "AND SASIDNO = ? ";
        
        try {
        
            pstmt = dLink.prepareStatement(sql, DEBUG);
            pstmt.setString(1, district);
            pstmt.setString(2, stRec.getSidno());  

            rs = pstmt.executeQuery();

            if (rs.first()) {
                String photoStr     = rs.getString(1) != null ? rs.getString(1).trim() : "N";
                String internetStr	= rs.getString(2) != null ? rs.getString(2).trim() : "N";
                photoPerm           = photoStr.equals("Y") ? "Yes" : "No";
                internetPerm        = internetStr.equals("Y") ? "Yes" : "No";
            }
        }        
        catch (SQLException ex) {
            ex.printStackTrace();
        }
        finally {
            
            if (rs != null) {
                
                try {
                    rs.close();
                    rs = null;
                }
                catch (SQLException ex) {
                    
                }
                
            }
            
            if (pstmt != null) {

                try {

                    pstmt.close();
                    pstmt = null;
                }
                catch (SQLException ex) {
                    
                }

            }
            
        }
   
        
        // The element order must match getHeaderVector.
        data.add(stRec.getSidno());
        data.add(stRec.getLegalName());
        data.add(stRec.getGrade());
        data.add(photoPerm);
        data.add(internetPerm);
        
        return data;
    }    
    
    private void setErrorMessage(String title, String message) {
        errors.addElement(title +": " + message);
    }
    
    public boolean hasError() {
        return (!errors.isEmpty());
    }
    
    /**
     * Draining read: the list is cleared, so a second call returns an empty string until new
     * errors are added.
     */
    public String getErrorMessage() {
        
        StringBuffer msg = new StringBuffer();
        
        for (int i = 0; i < errors.size() ; i++) {
            msg.append(errors.elementAt(i).toString() + "\n");
        }
        
        errors.clear();
        
        return msg.toString();
        
    }
    
}
