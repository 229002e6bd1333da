/*
 * Builds one PDF out of several Jasper reports. executePrint reads a PamsData table named
 * PrintData from the parameters, where each row names a report, a parameter map and a data table.
 * Each row is filled either from a compiled report resource under /jasper/ or, for
 * "miscprintjasper", through MiscPrintJasperBuildLogic. The prints that succeed are exported, in
 * row order, as a single PDF to the given stream. A failing row is printed to the console and
 * skipped, so the other rows still print.
 */
package TalveLio.health;

import TalveLio.misc.MiscPrintJasperBuildLogic;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;

import resource.ResourceManager;

public class heHealthMultiJasperPrint {

    /**
     * Expects parameters to hold PrintData as a PamsData, and may hold Session. Each PrintData row
     * needs Report, Param (a HashMap) and Table (a PamsData) columns.
     */
    public void executePrint(String reportName, ResourceManager rm,
            HashMap parameters, OutputStream oStream , secAdd sa)
    {
        try
        {
            JasperPrint mainPrint = null;
            System.out.println(" found my way to the heHealthMultiJasperPrint") ;
            PamsData pd = (PamsData) parameters.get("PrintData");
            System.out.println(pd.get_HEADER());
            // first() serves as the test for an empty PrintData; beforeFirst then rewinds so the
            // while loop starts at row one.
            if(pd.first())
            {
                pd.beforeFirst();
                int printCounter = 0;
                List<JasperPrint> jasperPrintList = new ArrayList();
                String reportJasper = "";
                while(pd.next())
                {
                    try
                    {
                        // The report name is scrubbed before it is used both to choose a branch
                        // and to build the resource path.
                        reportJasper = StringUtil.scrub(pd.getString("Report"));
                        HashMap reportMap = (HashMap)pd.getObject("Param");
                        //This is the print data table/record set to the report...
                        PamsData reportData = (PamsData)pd.getObject("Table");

                        // In a cover-form report, every data row carries its own nested PamsData
                        // in a "Table" column. That cell is replaced in the row vector with a
                        // Jasper table data source built from the nested rows and header, for the
                        // report to consume.
                        if(reportJasper.contains("IHPCoverForm"))
                        {
                            for(int r = 0; r < reportData.getRowCount(); r++)
                            {
                                try
                                {
                                    //Find the "Table" column in the row and
                                    //replace its data with a table model data source for the print
                                    int histIndx = reportData.get_HEADER().indexOf("Table");
                                    Vector tempRow = reportData.getRow(r);
                                    PamsData tmpPD = (PamsData)tempRow.get(histIndx);
                                    tempRow.set(histIndx, new JRTableModelDataSource(new JTable(tmpPD.get_ROWS(),tmpPD.get_HEADER()).getModel()));
                                }
                                catch(Exception e)
                                {
                                    System.out.println("ERROR TRYING TO UPDATE THE IHP COVER FORM TABLE TO THE PROPER DATA TYPE: " + e.getLocalizedMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Any other report name is loaded as a compiled report file;
                        // "miscprintjasper" alone goes to the else branch, which builds its layout
                        // in code.
                        if(!reportJasper.equals("miscprintjasper"))
                        {
                            // For example, a Report value of "X.jasper" becomes the classpath path
                            // "/jasper/X.jasper".
                            reportName = "/jasper/" + reportJasper;
                            System.out.println(reportName);
                            if(reportData.first())
                                System.out.println(reportData.get_HEADER());
                        
                            try
                            {
                                // The cast throws ClassCastException if Session is not a String.
                                // That is printed and the report still fills without Session.
                                reportMap.put("Session", (String)parameters.get("Session"));
                            }
                            catch(Exception e){e.printStackTrace();}
                            
                            //Table holding the report data, used as the report's data source
                            JTable reportTable = new JTable(reportData.get_ROWS(), reportData.get_HEADER());
                            
                            try
                            {
                                // getResourceAsStream resolves the absolute path through
                                // ResourceManager's class loader. If the resource is missing or
                                // filling fails, fillReport returns null and this report is left
                                // out.
                                JasperPrint newPrint = fillReport(rm.getClass().getResourceAsStream(reportName),
                                        reportMap, new JRTableModelDataSource(reportTable.getModel()));
                                if(newPrint != null)
                                {
                                    printCounter++;
                                    jasperPrintList.add(newPrint);
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            // The code-built report is given a detail font size of 6 before it is
                            // built from the same reportMap and reportData.
                            reportMap.put("DetailFontSize", "6");
                            MiscPrintJasperBuildLogic miscJasper = new MiscPrintJasperBuildLogic(reportMap, reportData ,sa );
                            JasperPrint newPrint = miscJasper.BuildMiscPrintJasperReport( reportMap, reportData );
                            if(newPrint != null)
                            {
                                printCounter++;
                                jasperPrintList.add(newPrint);
                            }
                        }
                    }
                    catch(Exception exception){System.out.println("Error trying to build the " + reportJasper);exception.printStackTrace();}
                    
                }
                // Runs even when every row failed, so the stream then receives the exporter's
                // result for an empty list.
                JRPdfExporter exporterPDF = new JRPdfExporter();
                exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT_LIST, jasperPrintList);
                exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
                exporterPDF.exportReport();
            }
            else
                System.out.println("NO DATA TO PRINT!!!");
        }
        catch(Exception e){e.printStackTrace();}
    }
    /**
     * Catches every fill error and returns null instead, which is why both callers test for null
     * before adding to the list.
     */
    private JasperPrint fillReport(InputStream reportFile, HashMap curParams, JRTableModelDataSource source)
    {//Function that fills the report with the given parameters and data
        
        JasperPrint newPrint = null;
        try
        {
            newPrint = JasperFillManager.fillReport(reportFile, curParams, source);
        }
        catch(Exception e){e.printStackTrace();}
        return newPrint;
    }
    private Vector getTableRow(JTable table, int rowNum)
    {
        Vector row = new Vector();
        for(int i = 0; i < table.getColumnCount(); i++)
            row.add(table.getValueAt(rowNum,i));
        Vector rows = new Vector();
        rows.add(row);
        return rows;
    }
    private Vector getTableHead(JTable table)
    {
        Vector row = new Vector();
        for(int i = 0; i < table.getColumnCount(); i++)
            row.add(table.getColumnName(i));
        return row;
    }

}
