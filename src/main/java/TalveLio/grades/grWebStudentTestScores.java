/*
 * Static helpers that load a student's test scores through grStudentTestScores and return them as
 * PamsData, as chart inputs, or as a PDF streamed to an HTTP response. In the PDF path,
 * PrintJasperReport loads a JRXML design named by a session attribute and hands it to
 * buildFormatTable. buildFormatTable adds an alternating-row style and, for each table column
 * whose name starts with "jtmds-", compiles a generated subreport. The subreport gets a header
 * band from getColumnHeaderDesignBand and a detail band from getDetailDesignBand. Each subreport's
 * compiled report and data source are put into the shared param map under "<test>_jr" and
 * "<test>_ds", and the main design gets matching parameters and a subreport band that refers to
 * them. Only after that is the main design compiled and filled, so the design must be fully
 * extended before compilation.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PamsColor;
import TalveLio.misc.manReader;
import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRBand;
import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JasperRunManager;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignConditionalStyle;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignLine;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignRectangle;
import net.sf.jasperreports.engine.design.JRDesignSection;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignSubreport;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.type.FillEnum;
import net.sf.jasperreports.engine.type.HorizontalTextAlignEnum;
import net.sf.jasperreports.engine.type.ModeEnum;
import net.sf.jasperreports.engine.type.LineDirectionEnum;
import net.sf.jasperreports.engine.type.PositionTypeEnum;
import net.sf.jasperreports.engine.type.SplitTypeEnum;
import net.sf.jasperreports.engine.type.StretchTypeEnum;
import net.sf.jasperreports.engine.type.VerticalTextAlignEnum;
import net.sf.jasperreports.engine.util.JRSwapFile;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

import resource.ResourceManager;

/**
 * Has only static methods and no fields, so the only state shared between calls is the HashMap the
 * caller passes, which getScoreDataSetPD and buildFormatTable both write into.
 */
public class grWebStudentTestScores {

	/**
	 * Returns a constant false, so every debug() branch in this class, including the debugMap
	 * call, is switched off unless this body is changed.
	 */
	private static boolean debug()
	{
	  return false;
	}

	/**
	 * Wraps the Connection in a PCLDataLink and delegates to a grStudentTestScores built with the
	 * security context; the PamsData created first is simply replaced by the delegate's result.
	 */
	public static PamsData  getTestScoresForStudent(Connection conn,secAdd sa, HashMap map)
  {
	  PamsData pd = new PamsData();
    PCLDataLink dLink = new PCLDataLink(conn);
    grStudentTestScores testScores = new grStudentTestScores(dLink,sa);
	pd = testScores.getTestScoresForStudent(map);
	return pd;
  }

  public static PamsData  getDetailTestDataForStudent(Connection conn,HashMap map)
  {
	PamsData  pd = new PamsData ();
    PCLDataLink dLink = new PCLDataLink(conn);
    // This overload builds the delegate without a secAdd, using its single-argument constructor.
    grStudentTestScores testScores = new grStudentTestScores(dLink);
	pd = testScores.getDetailTestDataForStudent(map);
	return pd;
  }

  public static PamsData  getDetailTestDataForStudent(Connection conn,secAdd sa, HashMap map)
  {
	PamsData  pd = new PamsData ();
    PCLDataLink dLink = new PCLDataLink(conn);
    grStudentTestScores testScores = new grStudentTestScores(dLink,sa);
	pd = testScores.getDetailTestDataForStudent(map);
	return pd;
  }

  public static PamsData  getPrintTestScoresForStudent(Connection conn,secAdd sa, HashMap map)
  {
	PamsData  pd = new PamsData();
	// "recnum" is required: if the key is missing, toString() on null throws outside any catch,
	// whereas a missing "program" is caught below and becomes "".
	String recnum = map.get("recnum").toString();
	String program = "";
	try
	{
	  program = map.get("program").toString();
	}
	catch (Exception e)
	{
	  program =  "";
	}

    PCLDataLink dLink = new PCLDataLink(conn);
    grStudentTestScores testScores = new grStudentTestScores(dLink,sa,map);
	// Scores are loaded before the branch, so both print paths work from the same loaded student
	// record.
	testScores.getScoresForStudent(recnum);
	// Only the program value "STA" hands the whole print to the delegate; any other value,
	// including "", builds the result from the delegate's print header and print rows.
	if (program != null && program.equals("STA"))
	{
      pd = testScores.getPrintTestScoresForStudent(map);
	}
	else
	{
	  pd.set_HEADER(testScores.getPrintHeader());
	  pd.set_ROWS(testScores.getPrintData());
	}

	return pd;
  }

  /**
   * Only "content_area" is read from params; the rest are fixed chart options, with chartType and
   * chartProgram stored as Integers and the orientation stored as its string form.
   */
  public static HashMap getScoreDataSetHM(HashMap params)
  {
	String contentArea = (params.get("content_area") != null ? params.get("content_area").toString()
	                                                         : "");
    HashMap param = new HashMap();
    // desired chart type as String
    param.put("type"                 ,"barline");
    // chartType
    param.put("chartType",7);

    // ChartProgram
    param.put("chartProgram",3);

    // Chart Title
    param.put("chartTitle",(contentArea.isEmpty() ? "Select a Content Area" : "Scores for " + contentArea));
    // LineDomainAxisLabel
    param.put("lineDomainAxisLabel","");
    // LineRangeAxisLabel
    param.put("lineRangeAxisLabel","Quality Points");
    // Line Orientation
    param.put("lineOrientation",PlotOrientation.VERTICAL.toString());
    // Line Include Legend
    param.put("lineIncludeLegend",true);
    // Line IncludeTooltips
    param.put("lineIncludeTooltips",true);
    // Line IncludeURLS
    param.put("lineIncludeURLS",false);   
     
      
    return param;
  }
  /**
   * Each PamsData row supplies one dataset entry: "value" must be a Double, "rowkey" names the
   * series and "columnkey" names the category.
   */
  public static DefaultCategoryDataset getScoreDataSet(
    PamsData pd)
  {
    DefaultCategoryDataset dataset =
      new DefaultCategoryDataset();
	try
	{
      // first() serves as the emptiness check and beforeFirst() rewinds, so the while loop also
      // visits the first row; an empty pd returns an empty dataset.
      if (pd.first())
      {
	    pd.beforeFirst();
        while (pd.next())
	    {
          dataset.addValue((Double)pd.getObject("value"),
            StringUtil.scrub(pd.getString("rowkey")),
			StringUtil.scrub(pd.getString("columnkey")));
	    }
	  }
    }
	catch (Exception e)
	{
	  e.printStackTrace();
	}
	return  dataset;
  }

  public static PamsData getScoreDataSetPD(Connection conn,secAdd sa, HashMap map)
  {
	PCLDataLink dLink = new PCLDataLink(conn);
	grStudentTestScores testScores = new grStudentTestScores(dLink,sa);
    // A missing recnum becomes "0", which the return statement treats as "no student".
    String recnum = StringUtil.scrub(map.get("recnum") != null ? map.get("recnum").toString()
	                                                           : "0");
    testScores.getScoresForStudent(recnum);
    String contentArea = StringUtil.scrub((String)map.get("content_area"));
	if (!contentArea.isEmpty())
	{
      // Each "groupcode" entry is "CODE description", split at its first space; for an entry "MA
      // Mathematics" and content_area "MA", description becomes "Mathematics".
      manReader mr = new manReader();
      Vector codes = mr.getVector("groupcode");
	  String description = "";
	  for (int i = 0; i < codes.size(); i++)
	  {
		String code = StringUtil.scrub((String)codes.elementAt(i));
		if (code.contains(" "))
		{
		  description = StringUtil.scrub(
		    code.substring(code.indexOf(" ") + 1,code.length()));
		  code = StringUtil.scrub(code.substring(0,code.indexOf(" ")));
		}
		if (code.equals(contentArea))
		  break;
		// Reset after each non-matching entry, so when nothing matches, or the matching entry has
		// no space, description stays "" and the map keeps its code.
		description = "";
	  }
	  // Writes the description back into the caller's map under "content_area", so later readers
	  // of the same map, such as getScoreDataSetHM's title, see the description and not the code.
	  if (!description.isEmpty())
	    map.put("content_area", description);
	}
	// The non-short-circuit | binds tighter than ?:, so both tests are evaluated and either one
	// yields an empty PamsData; the query itself still uses the code, not the description.
	return recnum.equals("0")
	         | contentArea.isEmpty() ? new PamsData()
			                         :testScores.getScoreDataSetPD(contentArea);
  }

  /**
   * The report's main data comes from the session table "myTable", not from the mainTmp argument.
   */
  public static void PrintJasperReport(
    JTable mainTmp,
	HashMap																 param,
	HttpServletRequest _request, HttpServletResponse 		_response,
	ServletOutputStream void_out_stream,JRSwapFile swapFile)
  {
	secAdd sa = (secAdd)param.get("secadd");
	if (debug())
      debugMap(param,sa);
	JTable MainT = (JTable)_request.getSession().getAttribute("myTable");
	// The virtualizer keeps a limited number of filled pages in memory and spills the rest to the
	// given swap file, which keeps large reports from holding every page on the heap.
	JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(10,swapFile,true);
    ResourceManager rm = new ResourceManager();
    String jasperReport = StringUtil.scrub(
	  (String)_request.getSession().getAttribute("jasperReport"));
	// Swaps the .jasper suffix for .jrxml so that the editable XML design is loaded, which
	// buildFormatTable can extend before compiling.
	jasperReport = jasperReport.replaceAll("\\.jasper","\\.jrxml");
	if (debug())
	  miscLogFile.log(sa.getUserName(),_Class(),
		"PrintJasperReport() jasperReport: " + jasperReport);
	String outFileName = "unknown.pdf";
	try
	{
	  // A missing "FileName" key throws on toString() and falls back to "unknown.pdf".
	  outFileName = param.get("FileName").toString();
	}
	catch(Exception nfe)
	{
      outFileName = "unknown.pdf";
	}
	// The resource path is resolved against ResourceManager's class.
	InputStream reportFile =
	  rm.getClass().getResourceAsStream(jasperReport);
	try
	{
	  JasperDesign jasperDesign = JRXmlLoader.load(reportFile);		
	  // Add the alternating style and the test subreports to the design
	  buildFormatTable(jasperDesign,param,MainT);

	  // compile the design
	  ByteArrayOutputStream bo = new ByteArrayOutputStream();
	  // Compiles into memory and rewraps the bytes as a stream, because runReportToPdf is fed an
	  // InputStream here.
	  JasperCompileManager.compileReportToStream(jasperDesign, bo);
      ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
	  byte[] bytes = null;
	  // Appends ".pdf" only when the name contains it nowhere, so "scores" becomes "scores.pdf".
	  if (!outFileName.contains(".pdf"))
	    outFileName+=".pdf";

      // REPORT_VIRTUALIZER is JasperReports' built-in parameter name; the same param map also
      // carries every "<test>_jr" and "<test>_ds" entry that buildFormatTable added.
      param.put("REPORT_VIRTUALIZER",swapvirtualizer);

	  // The main report's fields resolve against the column names of the session table's model.
	  bytes = JasperRunManager.runReportToPdf (
        bi, param, new JRTableModelDataSource(MainT.getModel()));

      // Sends the PDF for inline display and asks the client not to cache it; the content length
      // is taken from the finished byte array.
      _response.setContentType("application/pdf");
      _response.setContentLength(bytes.length);
      _response.setHeader("Expires","0");
      _response.setHeader("Cache-Control","must-revalidate, post-check=0, pre-check=0");
      _response.setHeader("Content-Disposition","inline;filename=" + outFileName);
	  try
	  {
        _response.setContentLength(bytes.length);
        void_out_stream.write(bytes,0,bytes.length);
        void_out_stream.flush();
        void_out_stream.close();
      } 
	  catch (Exception e)
	  {
	    // A write failure is only logged, and cleanup below still runs after it.
	    miscLogFile.logStackTrace(sa.getUserName(),_Class(),
		  "PrintJasperReport() Exception: ", e.getStackTrace());
      }
      swapvirtualizer.cleanup();      
	}
	catch (JRException e)
	{
	  miscLogFile.logStackTrace(sa.getUserName(),_Class(),
		"PrintJasperReport() Exception: ", e.getStackTrace());
    }
  }

  private static void buildFormatTable(JasperDesign jasperDesign,
	HashMap param,JTable Table) 
  {

	secAdd sa = (secAdd)param.get("secadd");
	try
	{
		// style stuff
		JRDesignExpression styleExpression = new JRDesignExpression(); 
		styleExpression.setValueClass(Boolean.class);
		styleExpression.addTextChunk("new Boolean(");
		styleExpression.addVariableChunk("REPORT_COUNT");
		styleExpression.addTextChunk(".intValue() % 2 == 0)");

		JRDesignConditionalStyle conditionalStyle = 
			new JRDesignConditionalStyle();
		conditionalStyle.setConditionExpression(styleExpression);
		conditionalStyle.setBackcolor(PamsColor.LT_GREEN);

		JRDesignStyle style = new JRDesignStyle();
		style.addConditionalStyle(conditionalStyle);
		// The style is non-default, so it affects only elements in the JRXML that refer to it by
		// the name "alternatestyle".
		style.setName("alternatestyle");
		style.setDefault(false);
		style.setMode(ModeEnum.OPAQUE);
		jasperDesign.addStyle(style);

		for (int i = 0; i < Table.getColumnCount(); i++)
		{

		  // only columns holding test data get a subreport
		  if (!Table.getColumnName(i).startsWith("jtmds-"))
			continue;
		  // The prefix is stripped to give the test name, so "jtmds-Math" becomes "Math"; that
		  // name also keys the subreport parameters.
		  String testName = Table.getColumnName(i).substring("jtmds-".length());
		  if (debug())
		    miscLogFile.log(sa.getUserName(),_Class(),
			  "buildFormatTable() Table.getColumnName(" +
			  i + "): " + testName);
		  // Only row 0 of the column is read, and its cell must be a PamsData holding "header" and
		  // "data" PamsData objects.
		  PamsData testPD = (PamsData)Table.getValueAt(0, i);
		  PamsData headerPD = (PamsData)testPD.getObject("header");
		  PamsData dataPD = (PamsData)testPD.getObject("data");
		  try
		  {
			dataPD.first();
			// Column 1, row 0 of the data must hold a Date; if it is missing or not a Date, the
			// exception is swallowed, testDate stays null and this test gets no subreport.
			PamsData columnPD = (PamsData)dataPD.getCellObject(1, 0);
			Date testDate = null;
			if (columnPD.first())
			{
			  try
			  {
				if (debug())
				  miscLogFile.log("",_Class(),
				  "columnPD.getObjectRow(): " + columnPD.getObjectRow());
				testDate = (Date)columnPD.getObject("value");
			  }
			  catch (Exception e){}
			}
			if (testDate != null)
			{
			  Vector tableHeaderVector = new Vector();
			  Vector tableColumnWidthVector = new Vector();
			  Vector tableRowsVector = new Vector();

		      if (debug())
			    miscLogFile.log("",_Class(),
				  "buildFormatTable() test date: " + testDate);

			  try
			  {
			    if (debug())
			      miscLogFile.log("",_Class(),
				    "buildFormatTable() header.get_HEADER(): " +
				    headerPD.get_HEADER());
				headerPD.beforeFirst();
				while (headerPD.next())
				{
			      if (debug())
				    miscLogFile.log("",_Class(),
				      "header.getObjectRow(): " +
				      headerPD.getObjectRow());
  			      // Header titles become both the subreport field names and the data-source column
  			      // names, so renaming "Test Date" to "DATE" here keeps the two in step.
  			      String columnName = headerPD.getString("title");
				  if (columnName.equals("Test Date"))
					columnName = "DATE";
				  int columnWidth = 0;
				  try
				  {
				    columnWidth = (Integer)headerPD.getObject("width");
					// scale it down a bit
					columnWidth = (int)(columnWidth * 0.7);
				  }
				  catch(NumberFormatException nfe)
				  {
				    columnWidth = 0;
				  }
				  tableHeaderVector.addElement(columnName);
				  tableColumnWidthVector.addElement(columnWidth);
				}
			    if (debug())
			      miscLogFile.log("",_Class(),
				    "buildFormatTable() adding tableHeaderVector: " +
				    tableHeaderVector);
			    if (debug())
			      miscLogFile.log("",_Class(),
				    "buildFormatTable() adding tableColumnWidthVector: " +
				    tableColumnWidthVector);
			    if (debug())
			      miscLogFile.log("",_Class(),
				    "buildFormatTable() dataPD.getHeaderCount(): " +
				    dataPD.getHeaderCount());
			    if (debug())
			      miscLogFile.log("",_Class(),
				    "buildFormatTable() dataPD.getRowCount(): " +
				    dataPD.getRowCount());
				// getCellObject is addressed by (column, row), so this counter must advance once
				// per data row to track the cursor.
				int row = 0;
				dataPD.beforeFirst();
				while (dataPD.next())
				{
				  Vector dataRow = new Vector();
				  for (int c = 0; c < dataPD.getHeaderCount(); c++)
				  {
					columnPD = (PamsData)dataPD.getCellObject(c, row);
					// Each cell is itself a PamsData whose first row's "value" is the displayed
					// value; an empty cell adds "" so the row stays aligned with the header
					// vector.
					if (columnPD.first())
					{
					  try
					  {
					    Object object = columnPD.getObject("value");
						if (object instanceof java.sql.Date)
						{
					      // now convert to a String
						  object = new SimpleDateFormat("MM/yyyy").format(
						    ((java.sql.Date)object));
						}
						String value = translate(String.valueOf(object));
						dataRow.addElement(value);
					  }
					  catch(Exception e)
					  {
					    miscLogFile.logStackTrace(sa.getUserName(),_Class(),
						  "buildFormatTable() Exception: ", e.getStackTrace());
					  }
					}
					else
					{
					  dataRow.addElement("");
					}
				  }
				  row++;
			      if (debug())
				    miscLogFile.log("",_Class(),
					  "buildFormatTable() adding dataRow: " + dataRow);
					tableRowsVector.addElement(dataRow);
				}
			  } 
			  catch (Exception e)
			  {
			    miscLogFile.logStackTrace(sa.getUserName(),_Class(),
				  "buildFormatTable() Exception: ", e.getStackTrace());
			  }

 	          // The DefaultTableModel names its columns from tableHeaderVector, which lets
 	          // JRTableModelDataSource match the subreport's $F{name} fields by those titles.
 	          TableModel tm = 
			    new DefaultTableModel(tableRowsVector, tableHeaderVector);
	          JRDataSource ds = new JRTableModelDataSource(tm);
	          // Declares "<test>_ds" and "<test>_jr" in the main design and puts their values into
	          // param, which is the map later passed to the fill; the band from getSubreport
	          // refers to exactly these two names.
	          JRDesignParameter designParam = new JRDesignParameter();
	          designParam.setName(testName + "_ds");
              designParam.setValueClass(JRDataSource.class);
    	      jasperDesign.addParameter(designParam);
  	          designParam = new JRDesignParameter();
  	          designParam.setName(testName + "_jr");
              designParam.setValueClass(JasperReport.class);
    	      jasperDesign.addParameter(designParam);
	          JasperReport sub = JasperCompileManager.compileReport(
				getSubReportDesign(param,testName,
				  tableHeaderVector,tableColumnWidthVector));
			  param.put(testName + "_ds",ds);
			  param.put(testName + "_jr",sub);
			  ((JRDesignSection)jasperDesign.getDetailSection()).addBand(
			    getSubreport(jasperDesign,testName));
			}
		  }
		  catch (Exception e)
		  {
			miscLogFile.logStackTrace(sa.getUserName(),_Class(),
		      "buildFormatTable() Exception: ", e.getStackTrace());
		  }
		}
	}
	catch (Exception e)
	{
	  miscLogFile.logStackTrace(sa.getUserName(),_Class(),
		"buildFormatTable() Exception: ", e.getStackTrace());
	}
  }

  /**
   * Shortens proficiency labels to fit the narrow columns: " RETEST" is removed first, so "Lower
   * Intermediate RETEST" ends as "Low Int".
   */
  private static String translate(String value)
  {
    String val = StringUtil.scrub(value);
	val = val.replaceAll(" RETEST","");
	val = val.replaceAll(" Standard","");
	val = val.replaceAll("Need of ","");
	val = val.replaceAll("Beginning","Begin");
	val = val.replaceAll("Lower Intermediate","Low Int");
	val = val.replaceAll("Upper Intermediate","Up Int");
	val = val.replaceAll("Advanced","Advance");
	val = val.replaceAll("Full English Proficiency","Full Eng");
	return val;
  }

  private static JasperDesign getSubReportDesign(
	HashMap param, String testName,
	Vector		tableHeaderVector, Vector	tableColumnWidthVector)
    throws JRException 
  {
	// Uses the test name as the subreport name and places the column header in the title band, so
	// it prints once at the top of each subreport fill.
	JasperDesign design = new JasperDesign();
	design.setName(testName);
	design.setTitle(getColumnHeaderDesignBand(
	  param,testName,tableHeaderVector,tableColumnWidthVector));

	design.setTopMargin(5);
	design.setBottomMargin(0);
	design.setLeftMargin(5);
	design.setRightMargin(0);

	int colCount = tableHeaderVector.size();
	for (int i = 0; i < colCount; i++)
	{
	  String colName = (String)tableHeaderVector.elementAt(i);
	  int colWidth = (Integer)tableColumnWidthVector.elementAt(i);
	  // Only columns with a positive width get a field, matching the same filter in both band
	  // builders; every field is a String because translate produces the cell text.
	  if (colWidth > 0)
	  {
        if (debug())
          miscLogFile.log("",_Class(),
    	    "getSubReportDesign() column(" + i + ") adding field properties: "
	        + colName );
	    JRDesignField field = new JRDesignField();
		field.setName(colName);
		field.setValueClass(String.class);
		design.addField(field);
	  }
	}
	((JRDesignSection)design.getDetailSection()).addBand(getDetailDesignBand(param,
	  tableHeaderVector,tableColumnWidthVector));
	return design;
  }
  private static JRBand getColumnHeaderDesignBand(
	HashMap param, String testName, 
	Vector		tableHeaderVector, Vector	tableColumnWidthVector) 
  {
	int headerFontSizeI = 8;
	try
	{
	  // A missing or non-numeric "HeaderFontSize" falls back to 8.
	  headerFontSizeI = Integer.parseInt(param.get("HeaderFontSize").toString());
	}
	catch(Exception e)
	{
	  headerFontSizeI = 8;
	}
	int headerHeight = 0;
	try
	{
	  headerHeight = Integer.parseInt(param.get("HeaderHeight").toString());
	}
	catch(Exception e)
	{
	  headerHeight = 0;
	}
	boolean LabelBold = true;
	try
	{
	  // A missing "LabelFontStyle" unboxes null, throws, and falls back to bold.
	  LabelBold = (Boolean)param.get("LabelFontStyle");
	}
	catch (Exception e)
	{
	  LabelBold = true;
	}
	String LabelFontName = "DejaVu Sans";


	JRDesignBand columnHeaderDesignBand = new JRDesignBand();
	columnHeaderDesignBand.setHeight(30);
	columnHeaderDesignBand.setSplitType(SplitTypeEnum.STRETCH);

	// The default style is named after the font, with a non-embedded Helvetica in Cp1252 for PDF
	// output.
	JRDesignStyle reportFont = new JRDesignStyle();
	reportFont.setName(LabelFontName);
	reportFont.setDefault(true);
	reportFont.setFontName(LabelFontName);
	reportFont.setFontSize((float)headerFontSizeI);
	reportFont.setPdfFontName("Helvetica");
	reportFont.setPdfEncoding("Cp1252");
	reportFont.setPdfEmbedded(false);

  	// Two 15-high, 534-wide rectangles fill the 30-high band: the top green strip holds the
  	// "<test> Scores" title, and the lower cyan strip holds the column labels.
  	JRDesignRectangle designRectangle = new JRDesignRectangle();  
	designRectangle.setX(0);
	designRectangle.setY(0);
	designRectangle.setHeight(15);
	designRectangle.setWidth(534);
	designRectangle.setForecolor(Color.BLACK);
	designRectangle.setBackcolor(new Color(204,255,204));
	designRectangle.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_TOP);
	designRectangle.setStretchType(StretchTypeEnum.NO_STRETCH);
	designRectangle.setFill(FillEnum.SOLID);
	columnHeaderDesignBand.addElement(designRectangle);
 
	// add the testname label
	JRDesignStaticText designStaticText = new JRDesignStaticText();
	designStaticText.setX(0);
	designStaticText.setY(0);
	designStaticText.setWidth(170);
	designStaticText.setHeight(13);
	designStaticText.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_TOP);
	designStaticText.setStretchType(StretchTypeEnum.NO_STRETCH);
	designStaticText.setText(testName + " Scores");
	designStaticText.setStyle(reportFont);
	designStaticText.setItalic(Boolean.TRUE);
	designStaticText.setBold(LabelBold);

	designStaticText.setHorizontalTextAlign(HorizontalTextAlignEnum.LEFT);
	designStaticText.setVerticalTextAlign(VerticalTextAlignEnum.MIDDLE);

	designStaticText.getLineBox().setLeftPadding(2);
	columnHeaderDesignBand.addElement(designStaticText);

  	designRectangle = new JRDesignRectangle();  
	designRectangle.setX(0);
	designRectangle.setY(15);
	designRectangle.setHeight(15);
	designRectangle.setWidth(534);
	designRectangle.setForecolor(Color.BLACK);
	designRectangle.setBackcolor(new Color(204,255,255));
	designRectangle.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_TOP);
	designRectangle.setStretchType(StretchTypeEnum.NO_STRETCH);
	designRectangle.setFill(FillEnum.SOLID);
	columnHeaderDesignBand.addElement(designRectangle);
 
	// Labels are laid out left to right by cumulative width, so widths 70 and 35 put the labels at
	// x 0 and x 70.
	int colPosition = 0;
	int colCount = tableHeaderVector.size();
	for (int i = 0; i < colCount; i++)
	{
	  String colName = (String)tableHeaderVector.elementAt(i);
	  int colWidth = (Integer)tableColumnWidthVector.elementAt(i);
	  if (colWidth > 0)
	  {
	    if (debug())
		  miscLogFile.log("",_Class(),
			"getColumnHeaderBand() colName(" + i + "): " + colName);
	    if (debug())
		  miscLogFile.log("",_Class(),
			"getColumnHeaderBand() setX(" + colPosition + ");");

	    designStaticText = new JRDesignStaticText();
		designStaticText.setX(colPosition); 
		designStaticText.setY(14);
		designStaticText.setWidth(colWidth); 
		designStaticText.setHeight(13);
		designStaticText.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_TOP); 
		designStaticText.setStretchType(StretchTypeEnum.NO_STRETCH);
		designStaticText.setPrintWhenDetailOverflows(true);
		designStaticText.setText(colName);
	    designStaticText.setStyle(reportFont);
	    designStaticText.setBold(LabelBold);
		designStaticText.setHorizontalTextAlign(HorizontalTextAlignEnum.CENTER);
		designStaticText.setVerticalTextAlign(VerticalTextAlignEnum.MIDDLE);
	    columnHeaderDesignBand.addElement(designStaticText);
		colPosition+=colWidth;
	  }
	}
    return columnHeaderDesignBand;
  }

 
  private static JRDesignBand getDetailDesignBand(
	HashMap param, Vector tableHeaderVector, Vector tableColumnWidthVector)

  {

    // detail band
    String detailFontName   = "DejaVu Sans";
	try
	{
	  // A null or blank "DetailFontName" falls back to "DejaVu Sans".
	  detailFontName   = (String)param.get("DetailFontName");
	  if (detailFontName == null || detailFontName.trim().equals(""))
		 detailFontName = "DejaVu Sans";
	}
	catch (Exception e)
	{
      detailFontName   = "DejaVu Sans";
	}
	int detailFontSizeI = 8;
	try
	{
	  detailFontSizeI = Integer.parseInt(param.get("DetailFontSize").toString());
	}
	catch(Exception e)
	{
	  detailFontSizeI = 8;
	}
	int fieldHeight = 13;
	try
	{
	  fieldHeight = Integer.parseInt(param.get("FieldHeight").toString());
	}
	catch(Exception e)
	{
	  fieldHeight = 13;
	}
	JRDesignStyle reportFont = new JRDesignStyle();
	reportFont.setName(detailFontName);
	reportFont.setDefault(true);
	reportFont.setFontName(detailFontName);
	reportFont.setFontSize((float)detailFontSizeI);
	reportFont.setPdfFontName("Helvetica");
	reportFont.setPdfEncoding("Cp1252");
	reportFont.setPdfEmbedded(false);

    JRDesignBand detailDesignBand = new JRDesignBand();
	detailDesignBand.setHeight(16);
	detailDesignBand.setSplitType(SplitTypeEnum.STRETCH);

	// A gray line across the 16-high band separates consecutive score rows.
	JRDesignLine designLine = new JRDesignLine();
	designLine.setX(0);
	designLine.setY(13);
	designLine.setWidth(535);
	designLine.setHeight(1);
	designLine.setForecolor(new Color(128,128,128));
	designLine.setBackcolor(new Color(255,255,255));
	designLine.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_BOTTOM);
	designLine.setStretchType(StretchTypeEnum.NO_STRETCH);
	designLine.setFill(FillEnum.SOLID);
	designLine.setDirection(LineDirectionEnum.TOP_DOWN);
	detailDesignBand.addElement(designLine);
 
	JRDesignTextField designTextField = null;

	// Text fields take the same cumulative x positions as the header labels, so the columns only
	// line up while both loops skip the same zero-width columns.
	int colPosition = 0;
	int colWidth = 0;
	int colCount = tableHeaderVector.size();
	for (int i = 0; i < colCount; i++)
	{
	  String colName = (String)tableHeaderVector.elementAt(i);
	  colWidth = (Integer)tableColumnWidthVector.elementAt(i);
	  if (colWidth > 0)
	  {

	    if (debug())
		  miscLogFile.log("",_Class(),
			"getDetailBand() colName(" + i + "): " + colName);

	    if (debug())
		  miscLogFile.log("",_Class(),
			"getDetailBand() setX(" + colPosition + ");");

  	  	designTextField = new JRDesignTextField(); 	
	    designTextField.setX(colPosition);
	    designTextField.setY(0);
	    designTextField.setWidth(colWidth);
	    designTextField.setHeight(13);
	    designTextField.setPositionType(PositionTypeEnum.FIX_RELATIVE_TO_BOTTOM);
	    designTextField.setStretchType(StretchTypeEnum.NO_STRETCH);
	    designTextField.setStretchWithOverflow(true);
	    designTextField.setPrintWhenDetailOverflows(true);
		JRDesignExpression expression = new JRDesignExpression();
		expression.setValueClass(String.class);
		// add the expression text
 	    expression.setText("$F{" + colName + "}");
		designTextField.setExpression(expression);
		designTextField.setStretchWithOverflow(true);
		designTextField.setStyle(reportFont);
		designTextField.setHorizontalTextAlign(HorizontalTextAlignEnum.CENTER);
		designTextField.setVerticalTextAlign(VerticalTextAlignEnum.MIDDLE);
		detailDesignBand.addElement(designTextField);
		colPosition+=colWidth;
	  }
	}
	return detailDesignBand;
  }

  private static JRDesignBand getSubreport(
    JasperDesign jasperDesign,String name) 
  {
    JRDesignBand band = new JRDesignBand();
    // PREVENT keeps a subreport band from being split across pages when it can fit on the next
    // one.
    band.setSplitType(SplitTypeEnum.PREVENT);
    JRDesignSubreport designSubreport = 
	  new JRDesignSubreport(jasperDesign);
    JRDesignExpression exp = new JRDesignExpression();
    // Both expressions refer to parameters that buildFormatTable must have declared in the main
    // design and put into the fill map under the same name.
    exp.setText("$P{" + name + "_jr}");
    exp.setValueClass(JasperReport.class);
    designSubreport.setExpression(exp);
    
    exp = new JRDesignExpression();
    exp.setText("$P{" + name + "_ds}");
    exp.setValueClass(JRDataSource.class);
    designSubreport.setDataSourceExpression(exp);

    band.addElement(designSubreport);
    return band;
  }

 
  /**
   * Logs every key=value pair of the parameter map between begin and end markers; it is called
   * only when debug() is true.
   */
  private static void debugMap(HashMap map,secAdd sa)
  {
	Set keySet = map.keySet();
	Iterator iterator = keySet.iterator();
	miscLogFile.log(sa.getUserName(),_Class(),
	  "debugMap() begin");
	while (iterator.hasNext())
	{
	  String nextKey = iterator.next().toString();
	  Object nextValue = map.get(nextKey);
	  miscLogFile.log(sa.getUserName(),_Class(),
	    nextKey + " = " + nextValue);
	}
	miscLogFile.log(sa.getUserName(),_Class(),
	  "debugMap() end");
  }
  /**
   * Fixed class tag passed to every log call in this class.
   */
  private static String _Class()
  {
    return "grWebStudentTestScores";
  }
}
