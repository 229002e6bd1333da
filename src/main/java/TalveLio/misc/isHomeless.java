/*
 * Derives homeless and migrant status for one student from the student's latest programs row, read
 * when setStudent is called. loadStudentData clears all four results, selects the programs rows
 * ordered by pryear and scans the fourteen numbered program slots of the last row. Slots still
 * running with codes 48 to 52 set the homeless flag and both codes, and code 21 sets the migrant
 * flag. The getters return what the most recent setStudent left, so one instance can be reused for
 * several students.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;

public class isHomeless {
    boolean ishomeless = false;
    boolean isMigrant = false;
    String laStateHomelessCode = "";
    String jpamsHomelessCode = "";
    Connection con = null;
    
    /**
     * Stores only the connection; nothing is read until setStudent.
     */
    public isHomeless(Connection con)
    {
        this.con = con;
    }
    
    public void setStudent(String tsidno, String district)
    {
        loadStudentData(tsidno, district);
    }
    
    private void loadStudentData(String tsidno, String district)
    {
        
        
        PCLDataLink dlink = new PCLDataLink(con);
        ishomeless = false;
        isMigrant = false;
        laStateHomelessCode = "";
        jpamsHomelessCode = "";
        
        
        try {
            
            
            String homelessSql = "select * from programs where prsidno = ? and prdistrict = ? order by pryear";
            
            
            System.out.println("homeless sql = " + homelessSql);
            
            PreparedStatement homelessPs = con.prepareStatement(homelessSql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            homelessPs.setString(1, tsidno);
            homelessPs.setString(2, district);
            ResultSet homelessRs = homelessPs.executeQuery();
            
            // Only the last row in pryear order is examined, so programs recorded for earlier
            // years never affect the result.
            if (homelessRs.last()) {
                
                // Slots run from 0 to 13 inclusive, matching columns prprograms0 to prprograms13
                // and their begin and end date columns.
                for (int index=0; index <= 13 ; index++) {
                    String program = homelessRs.getString("prprograms" + index);
                    String prbegdate = homelessRs.getString("prprogrambegdate" + index);
                    String prenddate = homelessRs.getString("prprogramenddate" + index);
                    
                    if (program==null)
                        program = "";
                    if (prbegdate==null)
                        prbegdate = "";
                    if (prenddate==null)
                        prenddate = "";
                    
                    
                    //strip out spaces
                    program = program.trim();
                    prbegdate = prbegdate.trim();
                    prenddate = prenddate.trim();
                    
                    // dateended is true when the slot has no end date or its end date is later
                    // than now; because the parsed date is midnight, a slot ending today counts as
                    // over. The begin date is read but plays no part in the test.
                    boolean dateended = false;
                    
                    if (prenddate.equals(""))
                        dateended = true;
                    
                    if (!prenddate.equals("")){
                        //compare to today's date
                        
                        SimpleDateFormat sqlsdf = new SimpleDateFormat("yyyy-MM-dd");
                        // End dates must be yyyy-MM-dd text; a parse error jumps to the catch,
                        // stops the scan and keeps whatever earlier slots had set.
                        Date enddate = sqlsdf.parse(prenddate);
                        Date tdate = new Date();
                        
                        
                        if (!enddate.before(tdate))
                            dateended = true;
                        
                        
                    }
                    
                    // Each matching slot overwrites both codes, so when several homeless codes are
                    // running the highest-numbered slot decides; for example, 48 in slot 2 and 50
                    // in slot 5 leave codes 50 and 3.
                    if (program.equals("48") && dateended) {
                        ishomeless = true;
                        jpamsHomelessCode = "48";
                        laStateHomelessCode = "1";
                        
                    }
                    if (program.equals("49") && dateended) {
                        ishomeless = true;
                        jpamsHomelessCode = "49";
                        laStateHomelessCode = "2";
                        
                    }
                    if (program.equals("50") && dateended) {
                        ishomeless = true;
                        jpamsHomelessCode = "50";
                        laStateHomelessCode = "3";
                    }
                    
                    if (program.equals("51") && dateended) {
                        ishomeless = true;
                        jpamsHomelessCode = "51";
                        laStateHomelessCode = "4";
                    }
                    
                    if (program.equals("52") && dateended) {
                        ishomeless = true;
                        jpamsHomelessCode = "52";
                        laStateHomelessCode = "5";
                    }
                    
                    // Migrant status is independent of the homeless checks and only sets its own
                    // flag.
                    if (program.equals("21") && dateended) {
                        isMigrant = true;
                    }
                    
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        
        
    }
    
    /**
     * Stays empty when no homeless program is running for the student or when setStudent has not
     * been called.
     */
    public String getLaStateHomelessCode() {
        return laStateHomelessCode;
    }
    
    public String getJpamsHomelessCode() {
        return jpamsHomelessCode;
    }
    
    public boolean getIsHomeless() {
        return ishomeless;
    }
    
    public boolean getIsMigrant() {
        return isMigrant;
    }
}
