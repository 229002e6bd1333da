/*
 * Builds one PDF from JasperReports templates for one of four job kinds, picked by the reportrunS
 * string, and writes it to the given output stream. The two form kinds group table rows by student
 * number and fill the main template once per student. Each student's pages, and optionally one
 * short-form page, are added to a single JasperPrint. The two single-fill kinds turn nested row
 * values into data sources and fill one report over the whole table. Every kind shares the
 * caller's parameters map, which is mutated with data sources and a swap-file virtualizer. The
 * final export runs even when a branch fails.
 */
package TalveLio.sched;

import TalveLio.misc.PCLDataLink;
import TalveLio.misc.StringUtil;

import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Types.vocationalRecord;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.fill.JRSwapFileVirtualizer;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.engine.util.JRSwapFile;

import resource.ResourceManager;

public class scMultiJasperPrint 
{
	/**
	 * All work happens in the constructor, and nearly every step catches and prints its own
	 * exceptions, so a caller never sees a failure except through a missing or partial PDF. The
	 * parameters map is written to, not just read, and oStream is written but not closed here.
	 */
	public scMultiJasperPrint(ResourceManager rm, HashMap parameters, OutputStream oStream, JRSwapFile swapFile, String reportrunS)
	{
		try 
		{
			// The scrubbed value is compared with exact branch names below; any other value
			// matches no branch and exports the empty JasperPrint created just after.
			String rpttorunS = StringUtil.scrub(reportrunS);
			String reportnameS = "";
			String requestFormJasperFileNameS = "";
			String shortFormReportnameS = "";

			// Each lookup has its own try so that a missing or non-String entry leaves only that
			// name as the empty string and the others are still read.
			try {
				reportnameS = StringUtil.scrub((String) parameters.get("jasperFileName"));
			}catch (Exception e){e.printStackTrace();}
			try {
				requestFormJasperFileNameS = StringUtil.scrub((String) parameters.get("requestFormJasperFileName"));
			}catch (Exception e){e.printStackTrace();}
			try {
				shortFormReportnameS = StringUtil.scrub((String) parameters.get("shortFormJasperFileName"));
			}catch (Exception e){e.printStackTrace();}	
			

			// Stays an empty print unless a branch fills it, so the exporter at the end always has
			// an object to export.
			JasperPrint mainPrint = new JasperPrint();
			
			// The request-form job prepares data by form type, then runs one combining pass that
			// reads mainRequestForm and shortformHM whatever the form type is.
			if (rpttorunS.equals("requestforms"))
			{
				// The form type falls back to "default" when the key is absent; an unknown value
				// matches neither block, and the combining pass still runs.
				String typeS = "default";
				if (parameters.containsKey("formtype"))
					typeS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("formtype"));
				
				if (typeS.equals("default"))
				{
					// The default type fixes the template path, overriding any jasperFileName
					// passed in.
					reportnameS = "/jasper/scStuCourseRequestReport.jasper";
					scCourseRequestLogic scrl = new scCourseRequestLogic();
					PamsData pd = scrl.getPrintData(parameters, (PCLDataLink) parameters.get("dlink"), null);
					JTable printTable = new JTable(pd.get_ROWS(), pd.get_HEADER());
				}
				else if (typeS.equals("courseofferings"))
				{
					// mainRequestForm must hold REQUIREDTABLE, SHORTFORMTABLE and ELECTIVESTABLE
					// PamsData; a missing one throws here and ends the whole request-form job
					// through the outer catch.
					HashMap mainRequestForm = (HashMap) parameters.get("mainRequestForm");
					PamsData tblPD = (PamsData) mainRequestForm.get("REQUIREDTABLE");
					JTable printTable = new JTable(tblPD.get_ROWS(), tblPD.get_HEADER());
					PamsData shortformPD = (PamsData) mainRequestForm.get("SHORTFORMTABLE");
					JTable shortformTable = new JTable(shortformPD.get_ROWS(), shortformPD.get_HEADER());
					parameters.put("REQUIREDTABLE", new JRTableModelDataSource(printTable.getModel()));
					parameters.put("SHORTFORMTABLE", new JRTableModelDataSource(shortformTable.getModel()));
					// indexOf gives -1 for a column the header lacks; the per-row code then fails
					// on that index and its catch skips the row.
					int reqsidnolocI = tblPD.get_HEADER().indexOf("sidno");
					int shortformsidnolocI = shortformPD.get_HEADER().indexOf("shortfsidno");
					int electtblIndex = tblPD.get_HEADER().indexOf("electivestable");
					int shortformtblIndex = tblPD.get_HEADER().indexOf("shortformtable");
					PamsData offeringsPD = (PamsData) mainRequestForm.get("ELECTIVESTABLE");
					
					// Runs over each request row so every student's elective cell holds its own
					// data source over the shared offerings table.
					for (int r = 0; r < tblPD.getRowCount(); r++)
					{
						Vector reqV = new Vector(1,1);
						try {
							reqV = tblPD.getRow(r);
						}catch (Exception e){e.printStackTrace();}
						String sidnoS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub(reqV.elementAt(reqsidnolocI).toString());
						// Create a new data source for each students electives
						try
						{
							// A JRTableModelDataSource is read forward once per fill, so each row
							// gets a new one; sharing a single source would leave later subreports
							// with no rows.
							reqV.set(electtblIndex, new JRTableModelDataSource(new JTable(offeringsPD.get_ROWS(), offeringsPD.get_HEADER()).getModel()) );
						}catch (Exception e){}
					}
				}

				// Combine all the course request forms into one big report
				{
					try 
					{
						// Stays false unless PRINTSHORTFORM parses to true; Boolean.parseBoolean
						// gives false for null or any text other than "true" in any case.
						boolean printShortFormBool = false;
						// requestHM is the same map object later used as templateParams, so every
						// put on templateParams is also seen by the caller through
						// mainRequestForm.
						HashMap requestHM = (HashMap) parameters.get("mainRequestForm");
						HashMap sformHM = (HashMap) parameters.get("shortformHM");
						
						PamsData reqPD = (PamsData) requestHM.get("REQUIREDTABLE");
						PamsData shortformPD = (PamsData) requestHM.get("SHORTFORMTABLE");
						String sidnoS = "";
						String lastsidnoS = "";
						int reqsidnolocI = reqPD.get_HEADER().indexOf("sidno");
						int shortformsidnolocI = shortformPD.get_HEADER().indexOf("shortfsidno");
						
						HashMap shortformHM = (HashMap) parameters.get("shortformHM");
						int numreportsI = 2; // this is the number of reports needed
						int numberstusI = sformHM.size();
						// Allows two reports per short-form entry plus two; for example 30 entries
						// give 30 * 2 + 2 = 62 pages held in memory before the virtualizer swaps
						// to the file. An empty shortformHM gives 2.
						int maxsizeI = ((numberstusI * numreportsI) + numreportsI);				
						// The virtualizer is passed to every fill through REPORT_VIRTUALIZER so
						// the many filled pages can be swapped out to swapFile.
						JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(maxsizeI,swapFile,true);			
						JasperReport reportFile=null;
						JasperReport shortFileReportFile = null;

						// The flag is read from mainRequestForm, not from the top-level
						// parameters.
						if (requestHM.containsKey("PRINTSHORTFORM"))
						{
							try{printShortFormBool = Boolean.parseBoolean((String)requestHM.get("PRINTSHORTFORM"));}catch(Exception e){e.printStackTrace();}
						}
						
						// load jasper files
						try	{
							// Templates are loaded as classpath resources relative to the
							// ResourceManager's class; a path that resolves to nothing fails in
							// the loader, the error is printed and the report stays null.
							InputStream reportStream = rm.getClass().getResourceAsStream(reportnameS);
							reportFile = (JasperReport)JRLoader.loadObject(reportStream);
						}
						catch(Exception e) {
							e.printStackTrace();
							System.out.println("Error: UNABLE TO LOAD REPORT FILE ");
						}
					
						// load short form, if available
						try	{
							// shortFormReportnameS comes only from shortFormJasperFileName; when
							// it is empty or absent the load fails here and short-form fills later
							// print errors and add no page.
							InputStream reportStream = rm.getClass().getResourceAsStream(shortFormReportnameS);
							shortFileReportFile = (JasperReport)JRLoader.loadObject(reportStream);
						}
						catch(Exception e) {
							e.printStackTrace();
							System.out.println("Error: UNABLE TO LOAD SHORT FORM REPORT FILE ");
						}
						
						// Initialize everything		
						HashMap templateParams = (HashMap) parameters.get("mainRequestForm");
						// These sources exist only when the courseofferings block ran; otherwise
						// the lookups return whatever the caller placed under those keys, possibly
						// null.
						JRTableModelDataSource requestDS = (JRTableModelDataSource) parameters.get("REQUIREDTABLE");
						JRTableModelDataSource shortformDS = (JRTableModelDataSource) parameters.get("SHORTFORMTABLE");
						
						// Setting the virtualizer and table sources on the shared template map
						// makes them parameters of every main and short-form fill in the loop.
						templateParams.put("REPORT_VIRTUALIZER", swapvirtualizer);
						templateParams.put("REQUIREDTABLE",requestDS);
						templateParams.put("SHORTFORMTABLE",shortformDS);
					
						// Collects the rows of the student being read; it keeps the full request
						// header so each fill sees the same columns as the source table.
						PamsData singlestuPD = new PamsData();
						singlestuPD.set_HEADER(reqPD.get_HEADER());
						
						int stucntrI = 0;
						// Rows are grouped by runs of equal sidno, so they must arrive sorted by
						// student: sidnos A, A, B fill A with two rows when B is read at r = 2,
						// and fill B at r = 3. A sidno that reappears later forms a second group,
						// and an empty table fills nothing and leaves mainPrint empty.
						for (int r = 0; r <= reqPD.get_ROWS().size(); r++)
						{
							// One pass past the last row ends the last group.
							boolean endB = r == reqPD.get_ROWS().size();
							Vector rowV = endB ? null : (Vector) reqPD.get_ROWS().elementAt(r);
							// A row whose sidno scrubs to the empty string leaves lastsidnoS
							// empty, so the next differing sidno does not end a group and those
							// rows join the following student.
							sidnoS = endB ? "" : StringUtil.scrub(rowV.elementAt(reqsidnolocI).toString());

							// lastsidnoS is "" only on the first row, so the first row never ends
							// a group. A one-row table still fills once through the pass past it.
							if((!sidnoS.equals(lastsidnoS) && !lastsidnoS.equals("")) || (endB && r > 0))
							{
								stucntrI++;
								try {
									// The first group's fill result replaces mainPrint, so the
									// output takes its page setup from the main template; every
									// later group only adds pages to it.
									if (stucntrI == 1)
									{
										try 
										{
											JRTableModelDataSource stuDS = new JRTableModelDataSource(new JTable(singlestuPD.get_ROWS(), singlestuPD.get_HEADER()).getModel());
											// Passes the template map and a source over just this
											// student's rows, so the main report sees one student
											// per fill.
											mainPrint = JasperFillManager.fillReport(reportFile,templateParams,stuDS);
											
											if (printShortFormBool)
											{
												Vector shortrowV = new Vector(1,1);
												// lastsidnoS still names the group being filled
												// here, because it is updated only after this block.
												// A student with no short-form entry gets an empty
												// row instead.
												if (shortformHM.containsKey(lastsidnoS))
												{
													shortrowV = (Vector) shortformHM.get(lastsidnoS);
												}
												Vector orowV = new Vector(1,1);
												// The short-form row is wrapped as the only row of a
												// one-row table, cloned so the table model does not
												// share the vector held in shortformHM.
												orowV.addElement(shortrowV.clone());
												JRTableModelDataSource singstushortformDS = new JRTableModelDataSource(new JTable(orowV, shortformPD.get_HEADER()).getModel());
												JasperPrint templatePrint = null;
												try {templatePrint = JasperFillManager.fillReport(shortFileReportFile,templateParams,singstushortformDS);}catch(Exception e){e.printStackTrace();}
												if (templatePrint != null)
												{
													List pages = templatePrint.getPages();
													// Only the first page of a short-form fill is added;
													// any further pages it produces are dropped.
													mainPrint.addPage((JRPrintPage)pages.get(0));
												}
											}
										} catch (Exception e) {e.printStackTrace();}
									}
									else
									{
										try 
										{
											JRTableModelDataSource stuDS = new JRTableModelDataSource(new JTable(singlestuPD.get_ROWS(), singlestuPD.get_HEADER()).getModel());
											JasperPrint templatePrint = null;
											// A failed fill leaves templatePrint null, so this
											// student adds no pages and no short form, and the
											// loop moves on to the next student.
											try {templatePrint = JasperFillManager.fillReport(reportFile,templateParams,stuDS);}catch(Exception e){e.printStackTrace();}
											if (templatePrint != null)
											{
												List pages = templatePrint.getPages();
												// All pages of a later student's main report are
												// appended in order, followed by that student's
												// short-form page.
												for(int j=0; j<pages.size(); j++)
				                               	{						
													mainPrint.addPage((JRPrintPage)pages.get(j));
				                              	}

												if (printShortFormBool)
												{
													Vector shortrowV = new Vector(1,1);
													if (shortformHM.containsKey(lastsidnoS))
													{
														shortrowV = (Vector) shortformHM.get(lastsidnoS);
													}
													Vector orowV = new Vector(1,1);
													orowV.addElement(shortrowV.clone());
													JRTableModelDataSource singstushortformDS = new JRTableModelDataSource(new JTable(orowV, shortformPD.get_HEADER()).getModel());
													templatePrint = null;
													try {templatePrint = JasperFillManager.fillReport(shortFileReportFile,templateParams,singstushortformDS);}catch(Exception e){e.printStackTrace();}
													if (templatePrint != null)
													{
														pages = templatePrint.getPages();
														mainPrint.addPage((JRPrintPage)pages.get(0));
													}
												}
											}
										} catch (Exception e) {e.printStackTrace();}
									}
								} catch (Exception e) {e.printStackTrace();}
								// A fresh collector with the same header starts the next group,
								// whether or not the fill succeeded.
								singlestuPD = new PamsData();
								singlestuPD.set_HEADER(reqPD.get_HEADER());
							}
							// The pass past the last row ends the loop here, after its group
							// has been filled.
							if(endB)break;
							// Updated after the group check so the comparison above always sees
							// the previous row's sidno.
							lastsidnoS=sidnoS;
							// Each row is cloned into the group, so changes made by the fill or
							// table model do not reach the source table.
							singlestuPD.addRow((Vector)rowV.clone());
							rowV = null;
						}
					}catch (Exception e){e.printStackTrace();}
				}
			}
			else if ( rpttorunS.equals("studentschedules"))
			{
				// The schedule job reads the same mainRequestForm key as the request job, but
				// expects a "table" entry with an upper-case SIDNO column.
				HashMap mainSchedForm = (HashMap) parameters.get("mainRequestForm");
				
				// add the main schedule HM to the parameters list
				try {
					// Merging copies every schedule-form entry to the top level, so schedule keys
					// such as jasperFileName can replace the caller's values before the name is
					// re-read below.
					parameters.putAll(mainSchedForm);
				}catch (Exception e){e.printStackTrace();}
				boolean printshortformB = false;
				// print the shortforms
				try {
					if (mainSchedForm.containsKey("PRINTSHORTFORM"))
					{
						// Boolean.valueOf on a String gives false for null, so a PRINTSHORTFORM
						// entry that is null still leaves the flag false.
						printshortformB = Boolean.valueOf((String) mainSchedForm.get("PRINTSHORTFORM"));
					}
				}catch (Exception e) {e.printStackTrace();}
				
				if (printshortformB)
				{
					// jasperFileName is re-read after the merge, so a value from mainRequestForm
					// takes precedence over the caller's.
					if (parameters.containsKey("jasperFileName"))
					{
						reportnameS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("jasperFileName"));
					}
										
					String rpttypeS = "default";
					if (parameters.containsKey("formtype"))
						rpttypeS = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) parameters.get("formtype"));

					PamsData schedtblPD = (PamsData) mainSchedForm.get("table");
					JTable printTable = new JTable(schedtblPD.get_ROWS(), schedtblPD.get_HEADER());
					PamsData schedshortformPD = (PamsData) mainSchedForm.get("SHORTFORMTABLE");
					JTable schedshortformTable = new JTable(schedshortformPD.get_ROWS(), schedshortformPD.get_HEADER());
					// myDataSource and SHORTFORMTABLE are set only when short forms are printed;
					// otherwise the combining pass reads whatever the caller supplied under those
					// keys.
					parameters.put("myDataSource", new JRTableModelDataSource(printTable.getModel()));
					parameters.put("SHORTFORMTABLE", new JRTableModelDataSource(schedshortformTable.getModel()));
					// Get the scTable for each individual row, if it's there
					
					try
					{
						// Each row's scTable cell holds a vector of schedule rows, turned into a
						// per-row data source that a subreport can read.
						int tindexI = schedtblPD.get_HEADER().indexOf("scTable");
						if (tindexI > -1)
						{
							for (int r = 0; r < schedtblPD.getRowCount(); r++)
							{
								try
								{
									Vector row = schedtblPD.getRow(r);
									Vector schedinfoV = (Vector) row.elementAt(tindexI);
									if (schedinfoV == null)
										schedinfoV = new Vector(1,1); // just so there are no nulls
									// The nested rows are cloned and paired with the outer table's
									// header; a null cell becomes an empty table so the report
									// gets a source with no rows.
									row.set(tindexI, new JRTableModelDataSource(new JTable((Vector) schedinfoV.clone(), schedtblPD.get_HEADER()).getModel()));
								}catch (Exception e){}
							}
						}
					}catch (Exception gndx){gndx.printStackTrace();}
				}

				// COMBINE THE SHORTFORM AND THE MAIN REQUEST FORM INTO ONE BIG REPORT
				{
					try 
					{
						boolean printShortFormBool = false;
						HashMap mainschedulesHM = (HashMap) parameters.get("mainRequestForm");
						HashMap sformHM = (HashMap)parameters.get("shortformHM");
						String sidnoS = "";
						String lastsidnoS = "";
						PamsData reqPD = (PamsData) mainschedulesHM.get("table");
						PamsData shortformPD = (PamsData) mainschedulesHM.get("SHORTFORMTABLE");
						// Unlike the request job, the student column here is the upper-case SIDNO.
						int reqsidnolocI = reqPD.get_HEADER().indexOf("SIDNO");
						int shortformsidnolocI = shortformPD.get_HEADER().indexOf("shortfsidno");
						
						HashMap shortformHM = (HashMap)parameters.get("shortformHM");
						int numreportsI = 2; // this is the number of reports needed
						// Sized from shortformHM as in the request job, for example 10 entries
						// give 10 * 2 + 2 = 22.
						int numberstusI = shortformHM.size();
						int maxsizeI = ((numberstusI * numreportsI) + numreportsI);				
						JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(maxsizeI,swapFile,true);
										
						JasperReport reportFile=null;
						JasperReport shortFileReportFile = null;
						if (mainschedulesHM.containsKey("PRINTSHORTFORM"))
						{
							try{printShortFormBool = Boolean.parseBoolean((String)mainschedulesHM.get("PRINTSHORTFORM"));}catch(Exception e){e.printStackTrace();}
						}
						
						// load jasper files
						try	{
							InputStream reportStream = rm.getClass().getResourceAsStream(reportnameS);
							reportFile = (JasperReport)JRLoader.loadObject(reportStream);
						}
						catch(Exception e) {
							e.printStackTrace();
							System.out.println("Error: UNABLE TO LOAD REPORT FILE ");
						}
					
						// load short form, if available
						try	{
							InputStream reportStream = rm.getClass().getResourceAsStream(shortFormReportnameS);
							shortFileReportFile = (JasperReport)JRLoader.loadObject(reportStream);
						}
						catch(Exception e) {
							e.printStackTrace();
							System.out.println("Error: UNABLE TO LOAD REPORT FILE ");
						}
						
						// Initialize everything
						JRTableModelDataSource requestDS = (JRTableModelDataSource) parameters.get("myDataSource");
						JRTableModelDataSource shortformDS = (JRTableModelDataSource) parameters.get("SHORTFORMTABLE");
						mainschedulesHM.put("REPORT_VIRTUALIZER", swapvirtualizer);
						mainschedulesHM.put("REQUIREDTABLE",requestDS);
						mainschedulesHM.put("SHORTFORMTABLE",shortformDS);
					
						PamsData singlestuPD = new PamsData();
						singlestuPD.set_HEADER(reqPD.get_HEADER());
						
						int stucntrI = 0;
						// Same grouping as the request job: consecutive rows with equal SIDNO form
						// one student, and the pass at r equal to the row count fills the last
						// group before breaking.
						for (int r = 0; r <= reqPD.get_ROWS().size(); r++)
						{
							boolean endB = r == reqPD.get_ROWS().size();
							Vector rowV = endB ? null : (Vector) reqPD.get_ROWS().elementAt(r);
							sidnoS = endB ? "" : StringUtil.scrub(rowV.elementAt(reqsidnolocI).toString());
							// The first row never ends a group because lastsidnoS is empty; a
							// one-row table is filled only by the pass past its end.
							if((!sidnoS.equals(lastsidnoS) && !lastsidnoS.equals("")) || (endB && r > 0))
							{
								stucntrI++;
								try {
									if (stucntrI == 1)
									{
										try 
										{
											JRTableModelDataSource stuDS = new JRTableModelDataSource(new JTable(singlestuPD.get_ROWS(), singlestuPD.get_HEADER()).getModel());
											// The first student's fill becomes mainPrint; later
											// students append all their main pages and the first
											// page of their short form.
											mainPrint = JasperFillManager.fillReport(reportFile,mainschedulesHM,stuDS);
											
											if (printShortFormBool)
											{
												Vector shortrowV = new Vector(1,1);
												if (shortformHM.containsKey(lastsidnoS))
												{
													shortrowV = (Vector) shortformHM.get(lastsidnoS);
												}
												Vector orowV = new Vector(1,1);
												orowV.addElement(shortrowV.clone());
												JRTableModelDataSource singstushortformDS = new JRTableModelDataSource(new JTable(orowV, shortformPD.get_HEADER()).getModel());
												JasperPrint templatePrint = null;
												try {templatePrint = JasperFillManager.fillReport(shortFileReportFile,mainschedulesHM,singstushortformDS);}catch(Exception e){e.printStackTrace();}
												if (templatePrint != null)
												{
													List pages = templatePrint.getPages();
													mainPrint.addPage((JRPrintPage)pages.get(0));
												}
											}
										} catch (Exception e) {e.printStackTrace();}
									}
									else
									{
										try 
										{
											JRTableModelDataSource stuDS = new JRTableModelDataSource(new JTable(singlestuPD.get_ROWS(), singlestuPD.get_HEADER()).getModel());
											JasperPrint templatePrint = null;
											try{templatePrint = JasperFillManager.fillReport(reportFile,mainschedulesHM,stuDS);}catch(Exception e){e.printStackTrace();}
											if (templatePrint != null)
											{
												List pages = templatePrint.getPages();
												for(int j=0; j<pages.size(); j++)
				                               	{						
													mainPrint.addPage((JRPrintPage)pages.get(j));
				                              	}

												if (printShortFormBool)
												{
													Vector shortrowV = new Vector(1,1);
													// Looked up by the SIDNO of the group just ended,
													// since lastsidnoS still holds it at this point.
													if (shortformHM.containsKey(lastsidnoS))
													{
														shortrowV = (Vector) shortformHM.get(lastsidnoS);
													}
													Vector orowV = new Vector(1,1);
													orowV.addElement(shortrowV.clone());
													JRTableModelDataSource singstushortformDS = new JRTableModelDataSource(new JTable(orowV, shortformPD.get_HEADER()).getModel());
													templatePrint = null;
													try {templatePrint = JasperFillManager.fillReport(shortFileReportFile,mainschedulesHM,singstushortformDS);}catch(Exception e){e.printStackTrace();}
													if (templatePrint != null)
													{
														pages = templatePrint.getPages();
														mainPrint.addPage((JRPrintPage)pages.get(0));
													}
												}
											}
										} catch (Exception e) {e.printStackTrace();}
									}
								} catch (Exception e) {e.printStackTrace();}
								singlestuPD = new PamsData();
								singlestuPD.set_HEADER(reqPD.get_HEADER());
							}
							if(endB)break;
							lastsidnoS=sidnoS;
							singlestuPD.addRow((Vector)rowV.clone());
							rowV = null;
						}
					}catch (Exception e){e.printStackTrace();}
				
				}
			}
			else if (rpttorunS.equals("printStuSchedule"))
			{
				// Uses the passed jasperFileName when present and a fixed batch template
				// otherwise.
				if (reportnameS.equals(""))
					reportnameS = "/jasper/STU_SCHEDULES_PRINT_BATCH.jasper";
				
				// The whole schedule table comes from the top-level "table" parameter and is
				// filled once, not per student.
				PamsData scprintPD = (PamsData) parameters.get("table");
				// Get the scTable for each individual row, if it's there
				
				try
				{
					int tindexI = scprintPD.get_HEADER().indexOf("scTable");
					if (tindexI > -1)
					{
						for (int r = 0; r < scprintPD.getRowCount(); r++)
						{
							try
							{
								Vector row = scprintPD.getRow(r);
								Vector schedinfoV = (Vector) row.elementAt(tindexI);
								if (schedinfoV == null)
									schedinfoV = new Vector(1,1); // just so there are no nulls
								// Each row's nested scTable vector is replaced by a data source
								// over a clone of it with the outer header; a failing row keeps
								// its old cell.
								row.set(tindexI, new JRTableModelDataSource(new JTable((Vector) schedinfoV.clone(), scprintPD.get_HEADER()).getModel()));
							}catch (Exception e){}
						}
					}
				}catch (Exception gndx){gndx.printStackTrace();}
				
				// The same source is stored under myDataSource and passed as the fill's main data
				// source.
				JRTableModelDataSource stuDS = new JRTableModelDataSource(new JTable(scprintPD.get_ROWS(), scprintPD.get_HEADER()).getModel());
				
				try
				{
					parameters.put("myDataSource", stuDS);
				}catch (Exception bsource){bsource.printStackTrace();}
				
				try 
				{
					int numreportsI = 1; // this is the number of reports needed
					int numberstusI = 1;
					// One report for one batch gives 1 * 1 + 1 = 2 pages in memory before
					// swapping.
					int maxsizeI = ((numberstusI * numreportsI) + numreportsI);				
					JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(maxsizeI,swapFile,true);
					parameters.put("REPORT_VIRTUALIZER", swapvirtualizer);
					JasperReport reportFile=null;
					try	{
						InputStream reportStream = rm.getClass().getResourceAsStream(reportnameS);
						reportFile = (JasperReport)JRLoader.loadObject(reportStream);
					}
					catch(Exception e) {
						e.printStackTrace();
						System.out.println("Error: UNABLE TO LOAD REPORT FILE ");
					}
					// A template that failed to load leaves reportFile null; the fill then fails,
					// the error is printed and mainPrint stays empty.
					mainPrint = JasperFillManager.fillReport(reportFile, parameters, stuDS);
				} catch (Exception e) {e.printStackTrace();}
				
			}
			else if (rpttorunS.equals("printStuIGPForms"))
			{
				PamsData printPD = new PamsData();
				if (reportnameS.equals(""))
					reportnameS = "/jasper/IGPForm.jasper";
				
				// The fixed header defines the column names the IGP template reads; every value
				// below is placed by looking its name up in this list.
				Vector tableheadersV = new Vector(1,1);
				String[] headers = {	"sidno","stugrade","CRSSELECTIONS_TABLE", "CRSSELECTIONSNEEDED_TABLE", "EXTRACURR_TABLE",
												"IBC_TABLE", "ASSESS_TABLE", "ADVANCED_TABLE",
												"ISLAA1", "STATENAME", "GRADPLANHEADER", 
												"diplomadesc","diplomatype","diplomacurr","diplomaendorse","postsecplans", "pottopselig",
												"stuname","highschoolatnd","ninthgdedate","origms",
												"progtype1","cluster1","concentration1",
												"progtype2","cluster2","concentration2",
												"progtype3","cluster3","concentration3",
												"progtype4","cluster4","concentration4",
												"workforceplans","careeroption",
												"employment","communityservice"};
				tableheadersV.addAll(Arrays.asList(headers));
				printPD.set_HEADER((Vector)tableheadersV.clone());
				
				Vector rowsV = new Vector(1,1);
				// The default row holds one empty string per header column, so any field not set
				// for a student prints blank.
				Vector defrowV = new Vector(1,1);
				try {
					//fill the defrowV
					for (int d = 0; d < headers.length; d++)
						defrowV.addElement("");
				}catch (Exception ee){ee.printStackTrace();}
				
				// allprintdataPD must be present; a missing entry fails in the try below and again
				// when the virtualizer is sized, leaving an empty print.
				PamsData scprintPD = (PamsData) parameters.get("allprintdataPD");
				// Fill out the default layout PamsData object
				try {
					if (scprintPD.getRowCount() > 0)
					{
						// ROWS is read here as one flat record whose positions match the header,
						// so the header index of studentsPDs picks that value; it holds one
						// PamsData result per student.
						rowsV = (Vector) scprintPD.get_ROWS().elementAt(scprintPD.get_HEADER().indexOf("studentsPDs"));
						for (int s = 0; s < rowsV.size(); s++)
						{		
							PamsData result = (PamsData) rowsV.elementAt(s);
							Vector rowV = (Vector) defrowV.clone();
							
							// Each result is read the same flat way, its header index naming the
							// position of each value in its ROWS.
							String error = com.belbetec.PamsDataTypes.Util.StringUtil.scrub((String) result.get_ROWS().elementAt(result.get_HEADER().indexOf("error")));
							PamsData crsSeltbldataPD2;
							PamsData extCurrtbldataPD2;
							PamsData ibctbldataPD2;
							PamsData assesstbldataPD2;
							PamsData gttbldataPD2;
							PamsData laa1crsSeltbldataPD2;
							crsSeltbldataPD2 = removeReplaceHtml((PamsData) result.get_ROWS().elementAt(result.get_HEADER().indexOf("crsSeltbldataPD")));
							extCurrtbldataPD2 = removeReplaceHtml((PamsData) result.get_ROWS().elementAt(result.get_HEADER().indexOf("extCurrtbldataPD")));
							ibctbldataPD2 = removeReplaceHtml((PamsData) result.get_ROWS().elementAt(result.get_HEADER().indexOf("ibctbldataPD")));
							assesstbldataPD2 = removeReplaceHtml((PamsData) result.get_ROWS().elementAt(result.get_HEADER().indexOf("assesstbldataPD")));
							gttbldataPD2 = removeReplaceHtml((PamsData) result.get_ROWS().elementAt(result.get_HEADER().indexOf("gttbldataPD")));
							laa1crsSeltbldataPD2 = removeReplaceHtml((PamsData) result.get_ROWS().elementAt(result.get_HEADER().indexOf("laa1crsSeltbldataPD")));
							
							vocationalRecord voRecord = (vocationalRecord) result.get_ROWS().elementAt(result.get_HEADER().indexOf("voRecord"));
							// Unboxing fails when the value is null or absent, and that failure
							// ends all remaining students through the outer catch.
							boolean isLAA1studentBool = (Boolean) result.get_ROWS().elementAt(result.get_HEADER().indexOf("isLAA1stuBool"));
							HashMap vocCodesDescHM = (HashMap) result.get_ROWS().elementAt(result.get_HEADER().indexOf("vocCodesDescHM"));
							HashMap basicInfoHM = (HashMap) result.get_ROWS().elementAt(result.get_HEADER().indexOf("basicInfoHM"));
						
							try	{
								// Each group of fields has its own try, so a failure only leaves
								// that group's columns blank.
								rowV.setElementAt(String.valueOf(isLAA1studentBool), tableheadersV.indexOf("ISLAA1"));
							}catch (Exception g){g.printStackTrace();}
							try	{
								// A missing header name gives index -1 and throws, skipping the
								// rest of this block; a missing map key stores null in the column.
								rowV.setElementAt((String) basicInfoHM.get("gradplanheader"), tableheadersV.indexOf("GRADPLANHEADER"));
								rowV.setElementAt((String) basicInfoHM.get("statename"), tableheadersV.indexOf("STATENAME"));
								rowV.setElementAt((String) basicInfoHM.get("sidno"), tableheadersV.indexOf("sidno"));
								rowV.setElementAt((String) basicInfoHM.get("stugrade"), tableheadersV.indexOf("stugrade"));
								rowV.setElementAt((String) basicInfoHM.get("name"), tableheadersV.indexOf("stuname"));
								rowV.setElementAt((String) basicInfoHM.get("hsattend"), tableheadersV.indexOf("highschoolatnd"));
								rowV.setElementAt((String) basicInfoHM.get("ninthgdEdate"), tableheadersV.indexOf("ninthgdedate"));
								rowV.setElementAt((String) basicInfoHM.get("origMidschool"), tableheadersV.indexOf("origms"));
								rowV.setElementAt((String) basicInfoHM.get("diplomadescHeader"), tableheadersV.indexOf("diplomadesc"));
								rowV.setElementAt((String) basicInfoHM.get("diplomatype"), tableheadersV.indexOf("diplomatype"));
								rowV.setElementAt((String) basicInfoHM.get("diplomacurr"), tableheadersV.indexOf("diplomacurr"));
								rowV.setElementAt((String) basicInfoHM.get("diplomaendorse"), tableheadersV.indexOf("diplomaendorse"));
								rowV.setElementAt((String) basicInfoHM.get("postsecplans"), tableheadersV.indexOf("postsecplans"));
								rowV.setElementAt((String) basicInfoHM.get("pottopselig"), tableheadersV.indexOf("pottopselig"));		
							}
							catch (Exception g){g.printStackTrace();}
						
							try
							{
								// Runs d = 1 to 4, filling progtype1, cluster1 and concentration1
								// through progtype4, cluster4 and concentration4 from the numbered
								// description keys.
								for (int d = 1; d < 5; d++)
								{
									rowV.setElementAt((String) vocCodesDescHM.get("programtypedesc" + String.valueOf(d)), tableheadersV.indexOf("progtype" + String.valueOf(d)));
									rowV.setElementAt((String) vocCodesDescHM.get("clusterdesc" + String.valueOf(d)), tableheadersV.indexOf("cluster" + String.valueOf(d)));
									rowV.setElementAt((String) vocCodesDescHM.get("concentrationdesc" + String.valueOf(d)), tableheadersV.indexOf("concentration" + String.valueOf(d)));									
								}
							}catch (Exception g){g.printStackTrace();}
							
							try
							{
								rowV.setElementAt((String) vocCodesDescHM.get("posthsworkplans"), tableheadersV.indexOf("workforceplans"));
							}catch (Exception g){g.printStackTrace();}
							try {
								rowV.setElementAt((String) vocCodesDescHM.get("careeroptcodes"), tableheadersV.indexOf("careeroption"));
							}catch (Exception g){g.printStackTrace();}
							// Create new data sources for all of the tables
							
							try
							{
								// Each nested table is built from the HTML-stripped copy so its
								// cells print as plain text.
								JRTableModelDataSource crsselDS = new JRTableModelDataSource(new JTable(crsSeltbldataPD2.get_ROWS(), crsSeltbldataPD2.get_HEADER()).getModel());
								rowV.setElementAt(crsselDS, tableheadersV.indexOf("CRSSELECTIONS_TABLE"));
							}catch (Exception erro){erro.printStackTrace();}
							try
							{
								JRTableModelDataSource crsselLAA1DS = new JRTableModelDataSource(new JTable(laa1crsSeltbldataPD2.get_ROWS(), laa1crsSeltbldataPD2.get_HEADER()).getModel());
								rowV.setElementAt(crsselLAA1DS, tableheadersV.indexOf("CRSSELECTIONSNEEDED_TABLE"));
							}catch (Exception erro){erro.printStackTrace();}
							try
							{
								JRTableModelDataSource extcurrDS = new JRTableModelDataSource(new JTable(extCurrtbldataPD2.get_ROWS(), extCurrtbldataPD2.get_HEADER()).getModel());
								rowV.setElementAt(extcurrDS, tableheadersV.indexOf("EXTRACURR_TABLE"));
							}catch (Exception erro){erro.printStackTrace();}
							try
							{
								JRTableModelDataSource ibcDS = new JRTableModelDataSource(new JTable(ibctbldataPD2.get_ROWS(), ibctbldataPD2.get_HEADER()).getModel());
								rowV.setElementAt(ibcDS, tableheadersV.indexOf("IBC_TABLE"));
							}catch (Exception erro){erro.printStackTrace();}
							try
							{
								rowV.setElementAt((String) basicInfoHM.get("employment"), tableheadersV.indexOf("employment"));
								rowV.setElementAt((String) basicInfoHM.get("commservice"), tableheadersV.indexOf("communityservice"));
							}catch (Exception erro){erro.printStackTrace();}
							try
							{
								JRTableModelDataSource extcurrDS = new JRTableModelDataSource(new JTable(assesstbldataPD2.get_ROWS(), assesstbldataPD2.get_HEADER()).getModel());
								rowV.setElementAt(extcurrDS, tableheadersV.indexOf("ASSESS_TABLE"));
							}catch (Exception erro){erro.printStackTrace();}
							try
							{
								JRTableModelDataSource extcurrDS = new JRTableModelDataSource(new JTable(gttbldataPD2.get_ROWS(), gttbldataPD2.get_HEADER()).getModel());
								rowV.setElementAt(extcurrDS, tableheadersV.indexOf("ADVANCED_TABLE"));
							}catch (Exception erro){erro.printStackTrace();}
							// add the row to the data source
							printPD.addRow((Vector)rowV.clone());
						}
					}
				}catch (Exception e) {e.printStackTrace();}
				
				// Built after all students are processed, so a failure part way leaves the
				// students added so far.
				JRTableModelDataSource stuDS = new JRTableModelDataSource(new JTable(printPD.get_ROWS(), printPD.get_HEADER()).getModel());
				
				try
				{
					parameters.put("myDataSource", stuDS);
				}catch (Exception bsource){bsource.printStackTrace();}
				
				try 
				{
					int numreportsI = 1; // this is the number of reports needed
					// Sized from the row count of allprintdataPD, not from the number of students;
					// one row gives 1 * 1 + 1 = 2.
					int numberstusI = scprintPD.getRowCount();
					int maxsizeI = ((numberstusI * numreportsI) + numreportsI);				
					JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(maxsizeI,swapFile,true);
					parameters.put("REPORT_VIRTUALIZER", swapvirtualizer);
					JasperReport reportFile=null;
					
					try	{
						InputStream reportStream = rm.getClass().getResourceAsStream(reportnameS);
						reportFile = (JasperReport)JRLoader.loadObject(reportStream);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
					// The IGP template gets the whole student table at once, one report row per
					// student.
					mainPrint = JasperFillManager.fillReport(reportFile, parameters, stuDS);
				} catch (Exception e) {e.printStackTrace();}
			}
			
			// EXPORTER //
			try
			{
				// Exports whatever mainPrint holds after the branch, including the empty print, as
				// PDF to oStream.
				JRPdfExporter exporterPDF = new JRPdfExporter();
				exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
				exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
				// exportReport writes the PDF bytes to the output stream given above, so the
				// caller must close oStream afterwards.
				exporterPDF.exportReport();
			}
			catch(Exception e) {
				e.printStackTrace();
				System.out.println("Error: UNABLE TO EXPORT JASPER PRINT ");
			}
			// EXPORTER END //
		}catch (Exception e){e.printStackTrace();}
	}
	
	/**
	 * Strips upper-case HTML and BODY tags from every cell and returns the same PamsData it was
	 * given, changed in place.
	 */
	private static PamsData removeReplaceHtml(PamsData tablePD)
	{
		PamsData retPD = tablePD;
		try{
			Vector rowsV = retPD.get_ROWS();
			for(int r = 0; r < rowsV.size(); r++)
			{
				// The row vectors are the table's own, so setElementAt changes the passed table as
				// well as the returned one.
				Vector replV = (Vector)rowsV.elementAt(r);
				for (int s = 0; s < replV.size(); s++)
				{
					String valS = replV.elementAt(s).toString();
					// replaceAll matches exact case, so lower-case tags such as "<html>" are left
					// in the text.
					valS = valS.replaceAll("<HTML>", "");
					valS = valS.replaceAll("<BODY>", "");
					valS = valS.replaceAll("</HTML>", "");
					valS = valS.replaceAll("</BODY>", "");
					replV.setElementAt(valS, s);
				}
				// A cell whose value is null throws on toString; the catch then stops the work,
				// and rows already changed stay changed.
				rowsV.setElementAt((Vector) replV.clone(), r);
				replV = null;
			}
			retPD.set_ROWS((Vector)rowsV.clone());
			rowsV = null;
		}catch (Exception e){e.printStackTrace();}
		// On any failure the same, partly processed object is still returned.
		return retPD;
	}
}
