/*
 * Builds one PDF of Jasper reports from rows of three PamsData sets (two-page, one-page and alt).
 * executePrint gives each row to a FlexCardJasperData template, found by a key search in the
 * "allParams" map, and returns that map. The constructor then fills a report for each row of each
 * template, merges all pages into one JasperPrint and exports it to the given stream. The
 * parameter map is shared state: executePrint writes "templateFound", and the constructor reads it
 * before and after the call and goes on only when it is "yes".
 */
package TalveLio.grades;

import TalveLio.misc.miscLogFile;

import com.belbetec.PamsDataTypes.Types.FlexCardJasperData;
import com.belbetec.PamsDataTypes.Types.PamsData;
import com.belbetec.PamsDataTypes.Util.StringUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JRParameter;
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

/**
 * All work happens in the constructor, so creating an instance writes the PDF.
 */
public class multiJasperPrint {

	/**
	 * Nothing is written unless "templateFound" is "yes" on entry. Errors are printed and
	 * swallowed, so the caller never gets an exception and may get an empty or partial stream.
	 */
	public multiJasperPrint(ResourceManager rm,HashMap theMainParameters,OutputStream pdfStream, JRSwapFile swapFile) {
		String templateFound;
		try {
			theMainParameters.remove("dlink");
		}
		catch(Exception e) {}
		
		templateFound = StringUtil.scrub((String)theMainParameters.get("templateFound"));
		if (templateFound.equals("yes")) {
			TreeMap allStudentData = new TreeMap();

			try {
				// The TreeMap copy orders templates by their key strings, which sets the page
				// order in the PDF. If executePrint throws, for example when one of the three data
				// sets is absent, the flag becomes "no" and nothing is exported.
				allStudentData = new TreeMap(executePrint(rm,theMainParameters,pdfStream));
				templateFound = StringUtil.scrub((String)theMainParameters.get("templateFound"));
			}
			catch(Exception e) {
				templateFound = "no";
				e.printStackTrace();
			}
			if (templateFound.equals("yes")) {
				FlexCardJasperData template;
				PamsData tabledata;

				Iterator stuDataIt = allStudentData.keySet().iterator();

				JasperReport reportFile = null;
				JasperPrint mainPrint = null;
				JasperPrint templatePrint = null;
				// One virtualizer serves every fill below. It keeps at most 10 pages in memory and
				// swaps the rest to the given swap file.
				JRSwapFileVirtualizer swapvirtualizer = new JRSwapFileVirtualizer(10, swapFile,true);

				while (stuDataIt.hasNext()) {
					String key = (String)stuDataIt.next();
					template = (FlexCardJasperData)allStudentData.get(key);
					// Templates whose table data has no rows are skipped, so no report is filled
					// for them.
					if (template.getTableData().getRowCount() < 1) continue;
					String reportName=  template.getReportName();
					reportFile = null;
					InputStream reportStream;
					try {
						// The report path is the name executePrint set on the template. If loading
						// fails, reportFile stays null and each fill for this template fails and
						// is printed.
						reportStream = rm.getClass().getResourceAsStream(reportName);
						reportFile = (JasperReport) JRLoader.loadObject(reportStream);
					} catch (Exception e) {
						e.printStackTrace();
					}
					HashMap templateParams = template.getParameters();
					// Shared display values are copied into each template's own parameters. A Bold
					// or Center value that is not a Boolean fails the cast and is stored as an
					// empty string; a non-String AtndRange is stored the same way.
					try {templateParams.put("SchoolYear", (String)theMainParameters.get("SchoolYear"));} catch (Exception e) {}
					try {templateParams.put("AtndRange",(String)theMainParameters.get("AtndRange"));} catch (Exception e) {templateParams.put("AtndRange","");}
					try {templateParams.put("Bold", (Boolean)theMainParameters.get("Bold"));} catch (Exception e) { templateParams.put("Bold", "");}
					try {templateParams.put("Center", (Boolean)theMainParameters.get("Center"));} catch (Exception e) {templateParams.put("Center", "");}
					try {templateParams.put("WATERMARK","images/FlexCardSeal-"+ theMainParameters.get("district")+".jpg");} catch (Exception e) {e.printStackTrace();}

					tabledata = template.getTableData();
					Vector tdrow= null;
					Vector temprow = null;
					try {
						tabledata.beforeFirst();
						// Each row gets its own one-row table model, so the report is filled once
						// per row and each row yields its own pages. An error in this loop ends
						// the loop for this template silently.
						while (tabledata.next()){
							tdrow = tabledata.getRow(tabledata.getCurrentRow());
							temprow = new Vector();
							temprow.add(tdrow);

							JTable dataTable = new JTable(temprow,tabledata.get_HEADER());

							templateParams.put(JRParameter.REPORT_VIRTUALIZER, swapvirtualizer);
							templatePrint = null;
							try {
								// The first fill that succeeds becomes the base print. Pages from
								// later fills are appended to it in order. If the first fill
								// fails, the next row tries again to become the base.
								if (mainPrint != null) {
									templatePrint = JasperFillManager.fillReport(reportFile,
											templateParams,
											new JRTableModelDataSource(dataTable.getModel()));
									List pages = templatePrint.getPages();
									for (int j = 0; j < pages.size(); j++) {
										mainPrint.addPage((JRPrintPage)pages.get(j));
									}
								} else {
									mainPrint = JasperFillManager.fillReport(reportFile,
											templateParams,
											new JRTableModelDataSource(dataTable.getModel()));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					catch(Exception e) {}
				}
				// If no fill succeeded, mainPrint is still null. The export then fails and is only
				// printed.
				try {
					JRPdfExporter exporterPDF = new JRPdfExporter();
					exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT, mainPrint);
					exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM,pdfStream );
					exporterPDF.exportReport();
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
	}




	/**
	 * Gives each row of the three data sets to a template in the allParams map and returns that
	 * same map, whose containers then carry the rows. The three sets must be present: the header
	 * copies below are outside any try, so a missing set throws to the caller.
	 */
	public HashMap executePrint(ResourceManager rm,HashMap mainParameters,OutputStream oStream) {
		try {
			mainParameters.remove("dlink");
		}
		catch(Exception e) {}
		miscLogFile.log(" ","multijasperPrint" , "executePrint - parameters "+mainParameters.toString());
		// Match flag for the current row. It is not reset at the start of a row, so its value
		// comes from the latest assignment.
		Boolean TemplateFound = false;
		boolean anyTemplateFound = false;
		Vector studentList = new Vector();

		HashMap flexTemplates = (HashMap)mainParameters.get("allParams");

		PamsData onePagePD = (PamsData)mainParameters.get("onePagePD");
		PamsData altPagePD = (PamsData)mainParameters.get("altPagePD");
		PamsData twoPagePD = (PamsData)mainParameters.get("twoPagePD");
		String year = (String)mainParameters.get("year");
		int idx;
		Vector tableHead = null;
		Vector onePageHeader = new Vector();
		onePageHeader.addAll(onePagePD.get_HEADER());
		Vector altPageHeader = new Vector();
		altPageHeader.addAll(altPagePD.get_HEADER());
		Vector twoPageHeader = new Vector();
		twoPageHeader.addAll(twoPagePD.get_HEADER());
		HashMap schedTypes = (HashMap)mainParameters.get("schedTypes");
		Vector tableRow;
		// The order here fixes k: 0 is the two-page set, 1 the one-page set and 2 the alt set. The
		// block below uses k to pick the matching header.
		Vector dataPDs = new Vector();
		dataPDs.add(twoPagePD);
		dataPDs.add(onePagePD);
		dataPDs.add(altPagePD);

		JasperPrint mainPrint;

		String templateValue; // template key
		String templateValue1; // template key
		String templateSrch;
		String templateSrch1;
		String templateSrch2;
		String templateSrch3;
		String templateSrch4;
		String templateSrch5;
		String templateSrch6;
		String templateSrch7;

		JasperReport jasperReportCard = null;
		FlexCardJasperData templateContainer = null;
		HashMap curParams = new HashMap();
		String reportName = "/jasper/skillsReportCardTemplate1.jasper";
		try {
			jasperReportCard = (JasperReport)JRLoader.loadObject(rm.getClass().getResourceAsStream("/jasper/skillsReportCardTemplate1.jasper"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		int printCounter = 0;
		Vector printVect = new Vector();
		try {
			mainPrint = null;
			for (int k = 0; k < dataPDs.size(); k++) {
				PamsData currPD = (PamsData)dataPDs.elementAt(k);
				for (int i = 0; i < currPD.getRowCount(); i++) {
					tableRow = currPD.getRow(i);
					String cardType = "";
					String schedType = "";
					String twoCheck = "";

					try{  // reads the card type using the header of the current data set
						if (k == 0) {
							idx = twoPageHeader.indexOf("cardType");
							twoCheck = (String)tableRow.elementAt(idx);
							tableHead = twoPageHeader;
						}
						else if (k == 1) {
							idx = onePageHeader.indexOf("cardType");
							twoCheck = (String)tableRow.elementAt(idx);
							tableHead = onePageHeader;
						}
						else if (k == 2) {
							idx = altPageHeader.indexOf("cardType");
							twoCheck = (String)tableRow.elementAt(idx);
							tableHead = altPageHeader;
						}
						else {
							twoCheck = "One";
							tableHead = onePageHeader;
						}
					}catch (Exception e){} 

					// Columns are found by name in the header of the row's own set, so the three
					// sets may order their columns differently.
					String school = (String)tableRow.elementAt(tableHead.indexOf("school"));
					String grdLevel = (String)tableRow.elementAt(tableHead.indexOf("grade"));
					String team = (String)tableRow.elementAt(tableHead.indexOf("team"));
					cardType = (String)tableRow.elementAt(tableHead.indexOf("cardType"));
					// Schedule type is looked up by grade and is null when the grade has no entry.
					schedType = (String)schedTypes.get(grdLevel);

					miscLogFile.log(" ","multijasperPrint" , "executePrint - team "+team);
					// Two cards use the skills template. Alt and all other cards switch on
					// schedule "6". Any card type other than Two or Alt is renamed One here, while
					// twoCheck keeps the value read from the row.
					if(cardType.equals("Two")) {
						reportName = "/jasper/skillsReportCardTemplate1.jasper";
					}
					else if(cardType.equals("Alt")) {
						if ("6".equals(schedType)){
							reportName = "/jasper/KReportCard1pg6.jasper";
						}
						else {
							reportName = "/jasper/KReportCard2pg4Alt.jasper";
						}
					}
					else {
						cardType ="One";
						if ("6".equals(schedType)){
							reportName = "/jasper/KReportCard1pg6.jasper";
						}
						else {
							reportName = "/jasper/KReportCard1pg4.jasper";
						}
					}
					// Reset per row. A container counts as a match only if it is non-null and its
					// parameter map has at least 3 entries.
					Integer paramx = 0;
					// Keys end in the literal "cardType" and the card type is appended at lookup.
					// For school S1, year Y, grade 3, team A and card One, the first key is
					// "S1Y3AcardTypeOne". The fallbacks then drop team, drop year, drop both, and
					// finally repeat these four with school "700".
					templateValue = school + year + grdLevel + team + "cardType"; // template key
					templateValue1 = school + grdLevel + team + "cardType"; // template key
					templateSrch = school + year + grdLevel + team + "cardType";
					templateSrch1 = school + year + grdLevel + "cardType";
					templateSrch2 = school + grdLevel + team + "cardType";
					templateSrch3 = school + grdLevel + "cardType";
					templateSrch4 = "700" + year + grdLevel + team + "cardType";
					templateSrch5 = "700" + year + grdLevel + "cardType";
					templateSrch6 = "700" + grdLevel + team + "cardType";
					templateSrch7 = "700" + grdLevel + "cardType";

					miscLogFile.log(" ","multijasperPrint" , "multiJasperPrint - executePrint templateValue "+templateValue+" cardType "+cardType);
					// First search. It uses the renamed card type and tries the eight keys from
					// most to least specific until one gives a container with at least 3
					// parameters.
					try{templateContainer = (FlexCardJasperData)flexTemplates.get(templateValue+cardType);
					if (templateContainer != null) {
						paramx = templateContainer.getParameters().size();
					}
					if (templateContainer == null || paramx < 3) {
						templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch1+cardType);
						if (templateContainer != null) {
							paramx = templateContainer.getParameters().size();
						}
						if (templateContainer == null || paramx < 3) {
							templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch2+cardType);	
							if (templateContainer != null) {
								paramx = templateContainer.getParameters().size();
							}
							if (templateContainer == null || paramx < 3) {
								templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch3+cardType);	
								if (templateContainer != null) {
									paramx = templateContainer.getParameters().size();
								}
								if (templateContainer == null || paramx < 3) {
									templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch4+cardType);
									if (templateContainer != null) {
										paramx = templateContainer.getParameters().size();
									}
									if (templateContainer == null || paramx < 3) {
										templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch5+cardType);
										if (templateContainer != null) {
											paramx = templateContainer.getParameters().size();
										}
										if (templateContainer == null || paramx < 3) {
											templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch6+cardType);	
											if (templateContainer != null) {
												paramx = templateContainer.getParameters().size();
											}
											if (templateContainer == null || paramx < 3) {
												templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch7+cardType);	
												if (templateContainer != null) {
													paramx = templateContainer.getParameters().size();
												}
											}
										}
									}
								}
							}
						}
					}
					} catch(Exception e) {}
					try {
						if (templateContainer != null && paramx >= 3) {
							TemplateFound = true;
							mainParameters.put("templateFound","yes");
						}
						else  {	
							// Second search, run only if the first found nothing. It uses the same
							// eight keys with the card type as read from the row. The flag is
							// written only at the last step.
							templateContainer = (FlexCardJasperData)flexTemplates.get(templateValue+twoCheck);
							if (templateContainer != null) {
								paramx = templateContainer.getParameters().size();
							}
							if (templateContainer == null || paramx < 3) {
								templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch1+twoCheck);
								if (templateContainer != null) {
									paramx = templateContainer.getParameters().size();
								}
								if (templateContainer == null || paramx < 3) {
									templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch2+twoCheck);	
									if (templateContainer != null) {
										paramx = templateContainer.getParameters().size();
									}
									if (templateContainer == null || paramx < 3) {
										templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch3+twoCheck);	
										if (templateContainer != null) {
											paramx = templateContainer.getParameters().size();
										}
										if (templateContainer == null || paramx < 3) {
											templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch4+twoCheck);
											if (templateContainer != null) {
												paramx = templateContainer.getParameters().size();
											}
											if (templateContainer == null || paramx < 3) {
												templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch5+twoCheck);
												if (templateContainer != null) {
													paramx = templateContainer.getParameters().size();
												}
												if (templateContainer == null || paramx < 3) {
													templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch6+twoCheck);	
													if (templateContainer != null) {
														paramx = templateContainer.getParameters().size();
													}
													if (templateContainer == null || paramx < 3) {
														templateContainer = (FlexCardJasperData)flexTemplates.get(templateSrch7+twoCheck);	
														if (templateContainer != null) {
															paramx = templateContainer.getParameters().size();
														}
														if (templateContainer != null && paramx >= 3) {
															TemplateFound = true;
															mainParameters.put("templateFound","yes");
														}
														else {
															TemplateFound = false;
															mainParameters.put("templateFound","no");
														}
													}
												}
											}
										}
									}
								}
							}
						}}
					catch(Exception e) {}

					// Settles the flag when the second search matched before its last step, which
					// the chain above does not record.
					if(!TemplateFound) {
						if (templateContainer != null && paramx >= 3) {
							TemplateFound = true;
							mainParameters.put("templateFound","yes");
						}
						else mainParameters.put("templateFound","no");
					}
					if(TemplateFound) {
						anyTemplateFound = true;
						try {
							// The chosen report name and schedule type are stored on the template,
							// and the constructor later reads the name to load the report. A
							// template can collect rows from several sets, and it keeps the name
							// of the last row it got.
							templateContainer.setReportName(reportName);
							templateContainer.setScheduleType(schedType);
							curParams = templateContainer.getParameters();
							miscLogFile.log(" ","multijasperPrint" , "multiJasperPrint - executePrint curParams "+curParams.toString());

							if(cardType.equals("Two")) {
								try {
									// A null schedule type throws here, and the catch falls back
									// to the default file.
									if (schedType.equals("6")) {
										curParams.put("jasperFile", "KReportCardTemplate6.jasper");
									}
									else if (schedType.equals("9")) {
										curParams.put("jasperFile", "KReportCardTemplate.jasper");
									}
									else curParams.put("jasperFile", "KReportCardTemplate.jasper");
								}
								catch(Exception e) {
									curParams.put("jasperFile", "KReportCardTemplate.jasper");
								}
							}
							try {curParams.put("Session", (String)mainParameters.get("Session"));} catch (Exception e){}
							try {curParams.put("showPlacement", (Boolean)mainParameters.get("showPlacement"));} catch (Exception e){}
							try {curParams.put("year", (String)mainParameters.get("year"));} catch (Exception e){}
							try {curParams.put("cardType", cardType);}catch (Exception e){}
							// The row is appended to the template's table, and the header is set
							// to that of the row's own set. If rows come from several sets, the
							// header is the one of the last row added.
							templateContainer.getTableData().addRow(tableRow);
							templateContainer.getTableData().set_HEADER(tableHead);
						}
						catch(Exception pr1) {
							pr1.printStackTrace();
						}
						}

				}
			}}
		catch(Exception e){
			e.printStackTrace();
		}
		// "templateFound" is written for every row, so the last row's value would stand. This
		// forces "yes" if any row matched, and the constructor's second check relies on that.
		if (anyTemplateFound) {
			mainParameters.put("templateFound","yes");
		}
		// Unmatched templates come back unchanged, and the constructor skips any that have no
		// rows.
		return flexTemplates;
	}
}
