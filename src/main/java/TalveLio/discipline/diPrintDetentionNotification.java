/*
 * Keeps a connection wrapper, a discipline record and the district, school and year it was built
 * with, then runs generateData from its constructor. getData and getHeaders return the data and
 * headers vectors as they stand after that call.
 */
package TalveLio.discipline;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.disciplineRecord;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

public class diPrintDetentionNotification {
    
    private PCLDataLink dlink = null;
    private disciplineRecord rec = null;
    private Vector data = null;
    private Vector headers = null;
    private ResultSet rs = null;
    private String district = "";
    private String school = "";
    private String year = "";
    
    /** Creates a new instance of diPrintDetentionNotification */
    public diPrintDetentionNotification(Connection con, disciplineRecord rec, String  district, String school, String year) {
        dlink = new PCLDataLink(con);
        this.rec = rec;
        this.district = district;
        this.school = school;
        this.year = year;
        generateData();
    }
    
    public Vector getData() {
        return data;
    }
    
    public Vector getHeaders() {
        return headers;
    }
    
    /**
     * The constructor calls this once, after every field is set, so code here can read rec,
     * district, school and year and query through dlink.
     */
    public void generateData()
    {
    }
    
}
