/*
 * Builds one enrollment-by-month chart PDF per district, and does all of it inside the
 * constructor. The constructor stores the data link, the district list and the two year labels,
 * fills the twelve month labels, then runs generateReports. For each district, the susummary rows
 * whose parameter contains "enrollment.month" are passed to getValue. It sorts them into
 * previous-year and current-year twelve-slot vectors, ordered August first. These become 24 rows
 * of value, month label and year label in a JTable model, which serves as the Jasper data source.
 * The resulting bytes are written to a per-district file.
 */
package TalveLio.stumaster;

import TalveLio.misc.PCLDataLink;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.util.JRLoader;

import resource.ResourceManager;

public class stEnrollmentByMonthReports {
    private PCLDataLink dlink = null;
    private Vector districts = new Vector();
    private ResourceManager rm = new ResourceManager();
    private Vector headers = null;
    /**
     * Shared state: getValue replaces both vectors for each district and generateReports reads
     * them right after. Slot 0 is August and slot 11 is July, matching headers.
     */
    Vector previousEnroll = new Vector();
    Vector currentEnroll = new Vector();
    private String prevYear = "";
    private String curYear = "";
    
    /**
     * The order matters. generateReports reads headers.elementAt(j), so the labels must be set
     * first. All PDFs are written before the constructor returns.
     */
    public stEnrollmentByMonthReports(PCLDataLink dlink, Vector districts, String prevYear, String curYear) {
        this.dlink = dlink;
        this.districts = districts;
        this.prevYear = prevYear;
        this.curYear = curYear;
        setGainByMonthCategories();
        generateReports();
    }
    
    /**
     * Index order Aug..Jul must match the slot order getValue uses, where month7 goes to slot 0.
     */
    public void setGainByMonthCategories()
    {
        headers = new Vector();
        headers.add("Aug");
        headers.add("Sep");
        headers.add("Oct");
        headers.add("Nov");
        headers.add("Dec");
        headers.add("Jan");
        headers.add("Feb");
        headers.add("Mar");
        headers.add("Apr");
        headers.add("May");
        headers.add("Jun");
        headers.add("Jul");
    }
    public void generateReports()
    {
        try
        {
            for(int i = 0; i < districts.size(); i++)
            {
                // This per-district try means a failure for one district is printed and the loop
                // continues with the next district.
                try 
                {
                    
                    String dist = (String)districts.elementAt(i);
                    // Doubling single quotes keeps a quote inside the district code from ending
                    // the literal. The LIKE pattern matches both the previous.enrollment.month and
                    // current.enrollment.month parameters.
                    String query = "select suparameter, suvalue from susummary where sudistrict = '"+dist.replace("'", "''")+"' and (suparameter LIKE '%enrollment.month%') ";
                    System.out.println("QUERY IS : " + query);
                    
                    ResultSet rs = dlink.executeQuery(query,false);
                    // A district with no matching rows gets no PDF. first() positions the cursor
                    // on row one, which getValue's do-while relies on.
                    if(rs != null && rs.first())
                    {                        
                        // Called for its side effect of refilling previousEnroll and
                        // currentEnroll; the returned string is not read here.
                        getValue(rs);
                        InputStream reportFile = rm.getClass().getResourceAsStream("/jasper/gainLossGraph.jasper");
                        JasperReport jasperReport =  (JasperReport)JRLoader.loadObject(reportFile); 
                        Map parameters = new HashMap();
                        
                        Vector reportHeaders 	= new Vector();
                        Vector data 		= new Vector();
                        reportHeaders.add("value");
                        reportHeaders.add("group");
                        reportHeaders.add("series");
                        
                        // Each of the twelve slots must hold a numeric string. A month with no row
                        // stays null, and Long.parseLong throws. The district catch then skips
                        // this district's PDF. A stored "null" text was already turned into "0" by
                        // getValue.
                        for(int j = 0; j < 12; j++)
                        {
                            Vector temp = new Vector();
                            temp.add(new Long(Long.parseLong((String)previousEnroll.elementAt(j))));
                            temp.add(headers.elementAt(j));
                            temp.add(prevYear);
                            data.add(temp);
                        }
                        // These current-year rows follow the twelve previous-year rows. The chart
                        // then gets two series labelled prevYear and curYear, each with twelve
                        // month groups.
                        for(int j = 0; j < 12; j++)
                        {
                            Vector temp = new Vector();
                            temp.add(new Long(Long.parseLong((String)currentEnroll.elementAt(j))));
                            temp.add(headers.elementAt(j));
                            temp.add(curYear);
                            data.add(temp);
                        }
                        // The column names value, group and series are the field names the report
                        // reads through JRTableModelDataSource.
                        JTable table = new JTable(data, reportHeaders);
                        parameters.put("Header.TopLeft", "DISTRICT: " + dist);
                        parameters.put("Header.MiddleLeft", "");
                        parameters.put("Header.BottomLeft", "");

                        parameters.put("Header.Title", "Enrollment By Month");
                        parameters.put("Header.SubTitle", ""); 

                        parameters.put("Header.Date", new Date());
                        parameters.put("Header.MiddleRight", "");
                        parameters.put("Header.BottomRight", "");
                            
                        byte[] bytes = JasperRunManager.runReportToPdf(jasperReport, parameters, 
                                                                       new JRTableModelDataSource(table.getModel()));
                        // The directory comes from the talvelio.reports.dir system property, with
                        // a fallback default. It is joined directly to the district code, so it
                        // must end with a separator. For district "12" with the default, the file
                        // is /jsuper/reports/12enrollMonthReport.pdf.
                        FileOutputStream fos = new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/")+dist+"enrollMonthReport.pdf");
                        for(int j = 0; j < bytes.length; j++)
                        {
                            fos.write(bytes[j]);
                        }
                        // If write throws, this close is never reached. The exception goes to the
                        // district catch.
                        fos.flush();
                        fos.close();
                    }
                }catch(Exception e)
                {
                    e.printStackTrace(); 
                }
            }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    /**
     * Walks the result set from its current row to the end with a do-while, so the caller must
     * already have called first(). The numeric suffix is mapped to a slot: 7..11 go to slots 0..4
     * and 0..6 go to slots 5..11. For example, "current.enrollment.month0" lands in curE[5],
     * labelled Jan. If a parameter appears twice, the later row wins. Parameters matching neither
     * prefix are ignored.
     */
    private String getValue(ResultSet rs)
    {
        String returnValue = "0";
        String[] prevE = new String[12];
        String[] curE = new String[12];
        try
        {           
            do
            {
                String suparameter  = null;
                String suvalue      = null;

                suparameter = rs.getString("suparameter");
                // A null or "null" parameter becomes "0", which matches no branch, so that row is
                // dropped.
                if(suparameter == null || suparameter.equals("null")) suparameter = "0";
                else suparameter = suparameter.trim();

                suvalue = rs.getString("suvalue");
                // A missing value is charted as zero rather than leaving the slot null.
                if(suvalue == null || suvalue.equals("null")) suvalue = "0";
                else suvalue = suvalue.trim();

                // The previous-year prefix is tested first. Neither prefix contains the other, so
                // each parameter reaches at most one branch.
                if(suparameter.contains("previous.enrollment.month"))
                {
                    if(suparameter.equals("previous.enrollment.month7"))
                    {
                            prevE[0] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month8"))
                    {
                            prevE[1] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month9"))
                    {
                            prevE[2] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month10"))
                    {
                            prevE[3] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month11"))
                    {
                            prevE[4] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month0"))
                    {
                            prevE[5] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month1"))
                    {
                            prevE[6] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month2"))
                    {
                            prevE[7] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month3"))
                    {
                            prevE[8] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month4"))
                    {
                            prevE[9] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month5"))
                    {
                            prevE[10] = suvalue;
                    }
                    else if(suparameter.equals("previous.enrollment.month6"))
                    {
                            prevE[11] = suvalue;
                    }
                }
                else if(suparameter.contains("current.enrollment.month"))
                {
                    if(suparameter.equals("current.enrollment.month7"))
                    {
                            curE[0] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month8"))
                    {
                            curE[1] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month9"))
                    {
                            curE[2] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month10"))
                    {
                            curE[3] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month11"))
                    {
                            curE[4] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month0"))
                    {
                            curE[5] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month1"))
                    {
                            curE[6] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month2"))
                    {
                            curE[7] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month3"))
                    {
                            curE[8] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month4"))
                    {
                            curE[9] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month5"))
                    {
                            curE[10] = suvalue;
                    }
                    else if(suparameter.equals("current.enrollment.month6"))
                    {
                            curE[11] = suvalue;
                    }
                }
            } while(rs.next());
            
            // The vectors are rebuilt only after the loop finishes. If a row read throws, control
            // jumps to the catch instead, and both vectors keep the prior district's values.
            previousEnroll = new Vector();
            for(int i = 0; i < prevE.length; i++)
            {
                previousEnroll.add(prevE[i]);
            }
            currentEnroll = new Vector();
            for(int i = 0; i < curE.length; i++)
            {
                currentEnroll.add(curE[i]);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // The method returns "0" on both paths. Callers learn of success only through the two
            // vectors.
            returnValue = "0";
        }
        return returnValue;
    }
}
