/*
 * Turns a PamsData row set and a parameter map into a filled JasperReports print.
 * BuildMiscPrintJasperReport wraps the rows in a JTable with buildTable, then
 * miscPrintJasperReport calls loadParam to copy the map into instance fields. It then copies the
 * table into a string-only model and loads a jrxml template chosen by ReportType. For tabular
 * layouts, buildFormatTable rebuilds the template's fields, detail band and column header from the
 * table columns; the report is then compiled in memory and filled. Table and the fields set by
 * loadParam are shared state, so loadParam must run before anything reads them, and failures are
 * printed with null returned.
 */
package TalveLio.misc;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.secAdd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignConditionalStyle;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignGroup;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignStyle;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.fill.JRGzipVirtualizer;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

import resource.ResourceManager;

public class MiscPrintJasperBuildLogic {
	
	private secAdd _SA;
	private HashMap Parameters;
	int headerFontSizeI=8;
	int detailFontSizeI=8;
	boolean usefontmultiBool=false;
	boolean isStyledText=false;
	private JTable Table;
	private int ReportType =1;
	private String Header = "";
	private String SubHeader = "";
	private String HeaderTopLeft = "";
	private String HeaderMiddleLeft = "";
	private String HeaderBottomLeft = "";
	private String HeaderMiddleRight = "";
	private String HeaderBottomRight = "";
	/**
	 * One-based index into HorizontalTextAlignEnum.values(); buildFormatTable subtracts 1, so the
	 * default 2 picks index 1.
	 */
	private byte cellAlignment=2;
	private String FIELD_DELIMITER = "\",\"";
	private String RECORD_DELIMITER = "\"\n\"";
	private String FooterTopLeft = "";
	private String FooterBottomLeft = "";
	private String FooterTopRight = "";
	private String imageURL = "";
	/**
	 * The value 999999 means no grouping; any other value is a model column index used by
	 * buildFormatTable.
	 */
	private int colGrouping = 999999;
	private boolean printGrid=false;
	private int startColGrid=0;
	private boolean alignColCenter=false;
	private int fieldHeight=13;
	/**
	 * Zero means the header uses fieldHeight; buildFormatTable replaces 0 with fieldHeight.
	 */
	private int headerHeight=0;
	private int outputType= 0;
	private String contentType="application/pdf";
	private String LabelFontName="";
	private String detailFontName="DejaVu Sans";
	private boolean LabelBold = false;
	
	/**
	 * TableData is not kept; the report methods take the rows and the map again as arguments.
	 */
	public MiscPrintJasperBuildLogic(HashMap params, PamsData TableData, secAdd sa) {
		_SA = sa;
		Parameters = params;
	}

	/**
	 * Any exception from building or filling is printed and yields null, so callers must check the
	 * result.
	 */
	public JasperPrint BuildMiscPrintJasperReport(HashMap params, PamsData TableData) {
		JasperPrint jprintObject = null;
		try {
			JTable tempT = buildTable(params, TableData);
			jprintObject = miscPrintJasperReport(tempT, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jprintObject;
	}
	
	private JasperPrint miscPrintJasperReport(JTable mainT, HashMap param) {		
		// Keeps at most 10 filled pages in memory and gzips the rest. It is attached only on the
		// printGrid path and on output type 0.
		JRGzipVirtualizer virtualizer = new JRGzipVirtualizer(10);
	
		
		{  // this is just to group here
			System.out.println("using miscPrintJasperReports ...");
			JasperPrint jprintObject = null;
			Table = mainT;
			String fileName = "";
			
			// Must come first: it resets ReportType, fonts, printGrid, outputType and the header
			// strings that every later step reads.
			String outFileName = loadParam(param);
			InputStream reportFile = null;
			
			try{
				ResourceManager rm = new ResourceManager();
				int colcount= 0;
				int rowcount =0;
				Object[][] objarray = null;
				Vector headerV = null;
				myTableModel mtm = null;
				double multD = 0;
				
				
				//make sure you don't reference printGrid until the loadParameters has been loaded
				if (ReportType != 6){
					colcount = Table.getColumnModel().getColumnCount();
					rowcount = Table.getModel().getRowCount();
					objarray = new Object[rowcount][colcount];
					// Reads through the JTable by view index, so the copy follows the current
					// column order.
					for (int a=0; a < colcount; a++){
						for (int b=0; b < rowcount; b++){
							objarray[b][a] = Table.getValueAt(b,a);
						} 
					} 
					headerV = new Vector(1,colcount);
					for (int a=0; a < colcount ; a++){
						headerV.addElement(Table.getColumnName(a));
					}
					// The model hands Jasper every cell as a String, with null cells as a space.
					mtm = new myTableModel(objarray, headerV);
					// multD is the larger of the two font sizes times 0.1. For example, header 8
					// and detail 10 give 1.0, and the defaults of 8 give 0.8. It scales grid
					// column widths.
					int multiplierI = headerFontSizeI;
					if (detailFontSizeI > headerFontSizeI){
						multiplierI = detailFontSizeI;
					}
					
					try{
						multD = multiplierI*0.1;
					} catch  (Exception getwidthmultiplier) {System.out.println("in 'Print()', exception getwidthmultiplier is:  " + getwidthmultiplier.getMessage());};
				}
				
				// A ReportType outside 1 to 8 matches no case, leaving reportFile null and
				// fileName empty.
				switch (ReportType)
				{
					case 1:
						reportFile = rm.getClass().getResourceAsStream("/jasper/letter_landscape.jrxml");
						fileName = "/jasper/letter_landscape.jrxml";
						break;
					case 2:
						reportFile = rm.getClass().getResourceAsStream("/jasper/letter_portrait.jrxml");
						fileName = "/jasper/letter_portrait.jrxml";
						break;
					case 3:
						reportFile = rm.getClass().getResourceAsStream("/jasper/pie_chart.jrxml");
						fileName = "/jasper/pie_chart.jrxml";
						break;
					case 4:
						reportFile = rm.getClass().getResourceAsStream("/jasper/bar_chart.jrxml");
						fileName = "/jasper/bar_chart.jrxml";
						break;
					case 5:
						reportFile = rm.getClass().getResourceAsStream("/jasper/line_chart.jrxml");
						fileName = "/jasper/line_chart.jrxml";
						break;
					case 6:
						reportFile = rm.getClass().getResourceAsStream("/jasper/img_chart.jrxml");
						fileName = "/jasper/img_chart.jrxml";
						break;
					case 7:
						reportFile = rm.getClass().getResourceAsStream("/jasper/legal_landscape.jrxml");
						fileName = "/jasper/legal_landscape.jrxml";
						break;
					case 8:
						reportFile = rm.getClass().getResourceAsStream("/jasper/legal_portrait.jrxml");
						fileName = "/jasper/legal_portrait.jrxml";
						break;
				}
		
				
		
				System.out.println("Page Layout   :" + ReportType + ":" + fileName);
		            	if (reportFile == null) System.out.println("Report File is null");

		            	// Work on building my Jasper Design
				JasperDesign jasperDesign = JRXmlLoader.load(reportFile);
	                
	                
				// CSV and Excel output types (3, 4) stop here and return null, after the template
				// has been loaded.
				if ((outputType == 3) || (outputType == 4)){
					return null;
				}
		
				// Only the letter and legal layouts (1, 2, 7, 8) get generated fields; chart
				// templates are used as loaded.
				if (!(ReportType == 3 || ReportType == 4 || ReportType == 5 || ReportType == 6))
				{
					buildFormatTable(jasperDesign, multD);
				}
		
		
				// These keys must match parameter names declared in the templates. Empty strings
				// are left out, so the template's own handling of a missing parameter applies.
				Map parameters = new HashMap();
				parameters.put("Header.Date", new Date());
		
	            if (!(Header.equals(""))) parameters.put("Header.Title", Header);
		
	            if (!(SubHeader.equals(""))) parameters.put("Header.SubTitle", SubHeader);
		
	            if (!(HeaderTopLeft.equals(""))) parameters.put("Header.TopLeft", HeaderTopLeft);
		
	            if (!(HeaderMiddleLeft.equals(""))) parameters.put("Header.MiddleLeft", HeaderMiddleLeft);
		
	            if (!(HeaderBottomLeft.equals(""))) parameters.put("Header.BottomLeft", HeaderBottomLeft);
		
	            if (!(HeaderMiddleRight.equals(""))) parameters.put("Header.MiddleRight", HeaderMiddleRight);
		
	            if (!(HeaderBottomRight.equals(""))) parameters.put("Header.BottomRight", HeaderBottomRight);
		
	            if (!(FooterTopLeft.equals(""))) parameters.put("Footer.TopLeft", FooterTopLeft);
		
	            if (!(FooterBottomLeft.equals(""))) parameters.put("Footer.BottomLeft", FooterBottomLeft);
		
	            // Without an explicit footer, the row count is printed instead; mtm is null for
	            // layout 6, so the JTable count is used then.
	            if (!(FooterTopRight.equals(""))) {
	            	parameters.put("Footer.TopRight", FooterTopRight);
	            }else{
	            	if (mtm == null){
	            		parameters.put("Footer.TopRight", "Rows: " + Table.getRowCount());
	            	}else{
	            		parameters.put("Footer.TopRight", "Rows: " + mtm.getRowCount());
	            	}
	            }
		
				// This system property is process-wide and selects the JDT compiler for every
				// later compile.
				System.setProperty("jasper.reports.compiler.class", "net.sf.jasperreports.engine.design.JRJdtCompiler");
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
	            	System.out.println("Compling Report");
				// The report is compiled into a byte buffer and reread as a stream, so nothing is
				// written to disk.
				JasperCompileManager.compileReportToStream(jasperDesign, bo);
	            	System.out.println("Report Compiled");
				ByteArrayInputStream bi = new ByteArrayInputStream(bo.toByteArray());
				
				// Grid reports fill from the JTable's own model with raw cell values; the other
				// paths use the stringified mtm. In both cases JRTableModelDataSource matches
				// fields to columns by column name.
				if (printGrid){
						byte[] bytes = null;
						parameters.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
						jprintObject = JasperFillManager.fillReport(bi, parameters, new JRTableModelDataSource(Table.getModel()));
					
				}else{
					byte[] bytes = null;
					System.out.println("outputType=" + outputType);
					switch(outputType){
						case 0:
							// Both branches fill the same way and differ only in the suffix added
							// to outFileName.
							if (getSecAdd().getCountry().equals("TH")){
								if (!outFileName.contains(".html")) outFileName = outFileName + ".html";
								parameters.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
								jprintObject = JasperFillManager.fillReport(bi, parameters, new JRTableModelDataSource(mtm));
							}else{
								if (!outFileName.contains(".pdf")) outFileName = outFileName + ".pdf";
								parameters.put(JRParameter.REPORT_VIRTUALIZER, virtualizer);
								jprintObject = JasperFillManager.fillReport(bi, parameters, new JRTableModelDataSource(mtm));
							}
							break;
						// This path fills without the virtualizer, so all pages stay in memory.
						default:
							if (!outFileName.contains(".pdf")) outFileName = outFileName + ".pdf";
							jprintObject = JasperFillManager.fillReport(bi, parameters, new JRTableModelDataSource(mtm));
							break;
					}
					}
			} catch (JRException e) {
				System.out.println("[miscPrintJasperReport.Print()] Error creating report : " + e.getMessage());
				System.out.println("Page Layout   :" +ReportType);
				e.printStackTrace();
			}

			return jprintObject;
		}
	}

		
	/**
	 * Read-only table model over a copied array that reports every column as String and keeps a
	 * visibility flag per header, all set to true.
	 */
	class myTableModel extends AbstractTableModel{
		private Object[][] data=null;
		private Vector headers = null;
		private boolean[] columnsVisible;

		public myTableModel(Object[][] obj, Vector head){
			this.data = obj;
			this.headers = head;
			columnsVisible = new boolean[this.headers.size()];
			for (int i=0; i <this.headers.size(); i++){columnsVisible[i] = true;}
		}

		/**
		 * Maps a visible column index to the underlying index by skipping hidden columns. With
		 * every flag true, as the constructor sets them, col is returned unchanged: for example, 2
		 * gives 2.
		 */
		public int getNumber(int col){
			int n = col;
			for (int i=0; i < n ;i++){
				if (!columnsVisible[i] && ((n+1) < columnsVisible.length) ){
					n++;
				}
			}
			while ((!columnsVisible[n]) && (n <= columnsVisible.length)){n++; }
			return n;
		}

		public String getColumnName(int col){
			return headers.elementAt(getNumber(col)).toString();
		}

		/**
		 * Counts all headers, whether or not they are visible.
		 */
		public int getColumnCount(){
			return headers.size();
		}

		/**
		 * A null array gives 0 rows rather than an exception.
		 */
		public int getRowCount(){
			int rowlength=0;
			try{
				rowlength= data.length;
			} catch (NullPointerException npe){
				System.out.println("[miscPrintJasperReport.myTableModel.getRowCount()]");
			}
			return rowlength;
		
		}

		public Object getColumn(int i){
			return headers.get(i);
		}

		/**
		 * A null cell yields a single space. Index errors are not caught here.
		 */
		public Object getValueAt(int rowIndex, int columnIndex){
			String myString="";
			try{
				myString = data[rowIndex][columnIndex].toString();
			} catch (NullPointerException e){
				myString = " ";
			}
			return myString;
		}

		/**
		 * Every column is declared String, matching the String.class fields that buildFormatTable
		 * defines.
		 */
		public Class getColumnClass(int c){
			return String.class;
		}      
	}

	
	/**
	 * Reads each key on its own: a missing or unparsable value falls back to that key's default
	 * without affecting the others. Returns FileName, or "unknown" when it is absent.
	 */
	private String loadParam(HashMap param){
		String fileName="";

		try {
			ReportType =Integer.parseInt(param.get("ReportType").toString());
		} catch (Exception e) {
			ReportType = 1;
		}
		
		try{
			headerFontSizeI=Integer.parseInt(param.get("HeaderFontSize").toString());
		}catch (Exception e){
			headerFontSizeI=8;
		}
		try{
			// The label font is fixed to DejaVu Sans whatever the map holds.
			LabelFontName="DejaVu Sans";
		}catch (Exception e){
			LabelFontName="DejaVu Sans";
		}
		try {
			// Casting a missing entry does not throw, so an absent DetailFontName leaves null here
			// instead of the default.
			detailFontName = (String)param.get("DetailFontName");
		} catch (Exception e){
			detailFontName = "DejaVu Sans";
		}
		try {
			// An absent key unboxes null, throws, and falls back to false.
			LabelBold = ((Boolean)param.get("LabelFontStyle")).booleanValue();
		} catch (Exception e){
			LabelBold = false;
		}
		try{
			detailFontSizeI=Integer.parseInt(param.get("DetailFontSize").toString());
		}catch (Exception e){
			detailFontSizeI=8;
		}
		try {
			colGrouping = Integer.parseInt(param.get("GroupBy").toString());
		} catch (Exception e) {
			colGrouping = 999999;
		}
		// Grid mode is switched on only by a parseable StartColGrid value; there is no separate
		// flag.
		try {
			startColGrid=Integer.parseInt(param.get("StartColGrid").toString());
			printGrid=true;
		} catch (Exception e) {
			startColGrid=0;
			printGrid=false;
		}
		try {
			fieldHeight=Integer.parseInt(param.get("FieldHeight").toString());
		} catch (Exception e) {
			fieldHeight=13;
		}
		try {
			headerHeight=Integer.parseInt(param.get("HeaderHeight").toString());
		} catch (Exception e) {
			headerHeight=0;
		}
		try {
			isStyledText=((Boolean) param.get("Styledtext")).booleanValue();
		} catch (Exception e) {
			isStyledText=false;
		}

		try {
			// Reads the same key as isStyledText; a value that does not parse as a byte, such as a
			// Boolean, leaves the default 2.
			cellAlignment=Byte.parseByte(param.get("Styledtext").toString());
		} catch (Exception e) {
			cellAlignment=2;
		}

		try {
			Header = param.get("Header").toString();
		} catch (Exception e) {
			Header = "";
		}
		try {
			SubHeader = param.get("SubHeader").toString();
		} catch (Exception e) {
			SubHeader = "";
		}
		try {
			HeaderTopLeft = param.get("HeaderTopLeft").toString();
		} catch (Exception e) {
			HeaderTopLeft = "";
		}
		try {
			FIELD_DELIMITER = param.get("FieldDelimiter").toString();
		} catch (Exception e) {
			FIELD_DELIMITER = "\",\"";
		}
		try {
			RECORD_DELIMITER = param.get("RecordDelimiter").toString();
		} catch (Exception e) {
			RECORD_DELIMITER = "\"\n\"";
		}
		try {
			HeaderMiddleLeft = param.get("HeaderMiddleLeft").toString();
		} catch (Exception e) {
			HeaderMiddleLeft = "";
		}
		try {
			HeaderBottomLeft = param.get("HeaderBottomLeft").toString();
		} catch (Exception e) {
			HeaderBottomLeft = "";
		}
		try {
			HeaderMiddleRight = param.get("HeaderMiddleRight").toString();
		} catch (Exception e) {
			HeaderMiddleRight = "";
		}
		try {
			HeaderBottomRight = param.get("HeaderBottomRight").toString();
		} catch (Exception e) {
			HeaderBottomRight = "";
		}
		try {
			FooterTopLeft = param.get("FooterTopLeft").toString();
		} catch (Exception e) {
			FooterTopLeft = "";
		}
		try {
			FooterBottomLeft = param.get("FooterBottomLeft").toString();
		} catch (Exception e) {
			FooterBottomLeft = "";
		}
		try {
			FooterTopRight = param.get("FooterTopRight").toString();
		} catch (Exception e) {
			FooterTopRight = "";
		}
		try {
			imageURL = param.get("Image").toString();
			System.out.println("<IMAGEURL> " + imageURL);
		} catch (Exception e) {
			// A missing image gives null rather than an empty string.
			imageURL = null;
		}
		try {
			// Types 2 and any unlisted value map to PDF. Type 6 also makes buildFormatTable set
			// the page height.
			outputType=Integer.parseInt(param.get("OutputType").toString());
			switch(outputType){
				case 0:
					contentType="application/pdf";
					break;
				case 1:
					contentType="application/rtf";
					break;
				case 3:
					contentType="application/vnd.ms-excel";
					break;
				case 4:
					contentType="text/csv";
					break;
				case 5:
					contentType = "application/odf";
					break;
				default:
					contentType="application/pdf";
					break;
			}
		} catch (Exception e) {
			outputType=0;
			contentType="application/pdf";
		}
		try {
			fileName = param.get("FileName").toString();
		} catch (Exception e) {
			fileName = "unknown";
		}
	
        return fileName;
	}
	
	/**
	 * Builds the JTable from the PamsData rows and header, then applies widths from the optional
	 * "widths" Vector. Each entry's text is parsed as an int. Missing widths keep the default
	 * TableColumn width. A short list only fails the columns past its end, and those failures are
	 * printed.
	 */
	private JTable buildTable(HashMap params, PamsData pd){

		JTable table = new JTable(pd.get_ROWS(), pd.get_HEADER());

		//set column widths
		try{
			Vector widths = new Vector();
			try{
				// A value that is not a Vector throws before assignment, leaving the empty Vector,
				// so no widths are set.
				widths = (Vector) params.get("widths");
			}catch (Exception e){
				System.out.println("<PRINT ERROR> Could not get column width: " + e.getMessage());
				e.printStackTrace();
			}

			int numCol = table.getModel().getColumnCount();

			if (widths != null && widths.size() > 0) {
				for (int i = 0; i < numCol; i++) {
					try{
						table.getColumnModel().getColumn(i).setWidth(Integer.parseInt(widths.get(i).toString()));
					}catch (Exception e){
						System.out.println("<PRINT ERROR> Could not set column width: " + e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return table;

	}

	/**
	 * Replaces the template's detail and column header with one text field and one label per table
	 * column. Both are placed left to right by a running x offset. It can also add a page-breaking
	 * group and, for output type 6, a page height.
	 */
	private void buildFormatTable(JasperDesign jd, Double multD){
		try{

			System.out.println("headerHeight = " + headerHeight);

			JRDesignBand header = new JRDesignBand();
			if (headerHeight == 0) headerHeight = fieldHeight;
			header.setHeight(headerHeight);

			JRDesignBand band = new JRDesignBand();

			//lets build a style for the jasper the row alternate background color
			JRDesignStyle style = new JRDesignStyle();
			JRDesignConditionalStyle conStyle = new JRDesignConditionalStyle();
			// The condition is true on even REPORT_COUNT values, so rows 2, 4, 6 and so on get the
			// light green background.
			JRDesignExpression styleExpression = new JRDesignExpression();
			styleExpression.setValueClass(Boolean.class);
			styleExpression.addTextChunk("new Boolean(");
			styleExpression.addVariableChunk("REPORT_COUNT");
			styleExpression.addTextChunk(".intValue() % 2 == 0)");
			conStyle.setConditionExpression(styleExpression);
			conStyle.setBackcolor(PamsColor.LT_GREEN);
			style.addConditionalStyle(conStyle);
			style.setName("alternatestyle");
			style.setDefault(false);
			style.setMode(net.sf.jasperreports.engine.type.ModeEnum.OPAQUE);
			jd.addStyle(style);

			band.setHeight(fieldHeight);
			band.setSplitType(net.sf.jasperreports.engine.type.SplitTypeEnum.STRETCH);



			int x = 0;
			// Field names come from column names and must match the data source's column names.
			// Duplicate names would declare the same field twice.
			for (int i=0; i < Table.getColumnCount(); i++){
				TableColumn column = Table.getColumnModel().getColumn(i);
				JRDesignField fieldtype = new JRDesignField();
				fieldtype.setName(Table.getColumnName(i));
				fieldtype.setValueClass(String.class);
				jd.addField(fieldtype);
				JRDesignExpression exp = new JRDesignExpression();
				exp.setValueClass(String.class);
				exp.setText("$F{" + Table.getColumnName(i)+"}");
				JRDesignTextField field = new JRDesignTextField();
				field.setMarkup(isStyledText ? "styled" : "none");
				field.setExpression(exp);
				field.setX(x+1);
				field.setWidth(column.getWidth());
				field.setFontName(detailFontName);
				field.setBold(LabelBold);
				field.setFontSize((float) detailFontSizeI);
				field.setStyle(style);

				field.setPrintWhenDetailOverflows(true);
				field.setBlankWhenNull(true);
				// Grid columns from startColGrid onward get a scaled width, a 0.5 border and the
				// configured alignment. For example, width 75 with multD 0.8 gives 60.
				if (printGrid && (i>=startColGrid)){
					field.setStretchWithOverflow(true);
					field.setWidth((int)(column.getWidth()*multD));
					field.getLineBox().getPen().setLineWidth(0.5f);
					field.getLineBox().getPen().setLineColor(PamsColor.BLACK);
					field.setHorizontalTextAlign(net.sf.jasperreports.engine.type.HorizontalTextAlignEnum.values()[cellAlignment - 1]);
					field.getLineBox().setPadding(0);
				}else{
					field.setStretchWithOverflow(true);
				}
				field.setHeight(fieldHeight);
				band.addElement(field);

				JRDesignStaticText colname = new JRDesignStaticText();
				colname.setText(Table.getColumnName(i));
				colname.setFontName(LabelFontName);
				colname.setBold(LabelBold);
				colname.setFontSize((float) headerFontSizeI);
				colname.setX(x + 1);
				colname.setPrintWhenDetailOverflows(false);
				colname.setWidth(column.getWidth());
				if (headerHeight==0) headerHeight = fieldHeight;
				colname.setHeight(headerHeight);

				if (alignColCenter){
					colname.setX(x+column.getWidth()/5);
				}
				header.addElement(colname);
				// The offset grows by the plain width, or by the scaled width for grid columns.
				// For example, with widths of 75, multD 0.8 and startColGrid 1, column 0 takes x 0
				// to 75 and column 1 sits at 76 with width 60, leaving x at 135.
				if (!usefontmultiBool && !(printGrid && (i>=startColGrid))){
					//if we didn't use font resizing then just add that columns normal width
					x+=column.getWidth();
				}else{
					//but if we used font resizing then x increment should be the above column * multiplier
					int addwidthI=column.getWidth();
					try{
						addwidthI=(int)(column.getWidth()*multD);
					} catch  (Exception fontcalc) {
						System.out.println("in 'Print()', exception fontcalc is:  " + fontcalc.toString());
						System.out.println("tried to calc new col width");
						addwidthI=column.getWidth();
					}
					x+=addwidthI;

				}
			}

			// Groups on the named column and starts a new page whenever its value changes. The
			// index refers to the JTable's model column, and no group bands are added.
			if (colGrouping != 999999){
				String colName = Table.getModel().getColumnName(colGrouping);

				JRDesignGroup myGroup = new JRDesignGroup();
				myGroup.setName("colGroup");
				myGroup.setStartNewPage(true);
				JRDesignExpression myExp = new JRDesignExpression();
				myExp.setText("$F{"+colName+"}");
				myExp.setValueClassName("java.lang.String");
				myGroup.setExpression(myExp);
				jd.addGroup(myGroup);
			}



			// Every band the template had in its detail section is removed, so the generated row
			// is the only detail band.
			net.sf.jasperreports.engine.design.JRDesignSection detail = (net.sf.jasperreports.engine.design.JRDesignSection) jd.getDetailSection();
			while (detail.getBandsList().size() > 0) detail.removeBand(0);
			detail.addBand(band);
			jd.setColumnHeader(header);
			// Output type 6 sets the page height per layout; any other layout gets 648.
			if (outputType == 6){
				int thePage = 648;
				if (ReportType == 1){
					thePage = 648;
				}else if (ReportType == 2){
					thePage = 869;
				}else if (ReportType == 7){
					thePage = 704;
				}else if (ReportType == 8){
					thePage = 930;
				}else if(ReportType == 9){
					thePage = 635;
				}else if (ReportType == 10){
					thePage = 872;
				}else{
					thePage = 648;
				}
				System.out.println("<PAGE_HEIGHT> " + thePage);
				jd.setPageHeight(thePage);
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}
	
	
	private secAdd getSecAdd() {
		return _SA;
	}

	private HashMap getParams() {
		return Parameters;
	}

	private boolean getDebug() {
		return false;
	}

}
