/*
 * Merges several Jasper reports into one PDF written to the caller's stream. executePrint reads a
 * PamsData stored under "PrintData" in which each row gives a report name, a parameter map and a
 * data table. processPD turns nested "jtmds-" columns of that table into JRTableModelDataSource
 * objects, recursing into deeper levels. The row is then filled either by
 * MiscPrintJasperBuildLogic or from a report resource, and every print that succeeds is exported
 * in row order. Errors are printed per row, so one failing report drops out without stopping the
 * rest.
 */
package TalveLio.sped;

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

public class seSpecialEdMultiJasperPrint {
	public void executePrint(String reportName, ResourceManager rm, HashMap parameters, OutputStream oStream, secAdd sa) {
		try {
			JasperPrint mainPrint = null;
			System.out.println(" found my way to the seSpecialEdMultiJasperPrint");
			PamsData pd = (PamsData) parameters.get("PrintData");
			System.out.println(pd.get_HEADER());
			
			// first() tests for at least one row; beforeFirst() then rewinds so the while(next)
			// loop also visits the first row.
			if(pd.first()) {
				pd.beforeFirst();
				// Build a print for each piece of data in the PamsData
				int printCounter = 0;
				List<JasperPrint> jasperPrintList = new ArrayList<JasperPrint>();
				String reportJasper = "";
				while(pd.next()) {
					try {
						reportJasper = StringUtil.scrub(pd.getString("Report"));
						HashMap reportMap = (HashMap) pd.getObject("Param");
						PamsData reportData = (PamsData) pd.getObject("Table");
						reportData = processPD(reportData);
						// Rows named "miscprintjasper" skip resource loading and are built with a
						// detail font size forced to 6.
						if(reportJasper.equals("miscprintjasper")) {
							// DO MISC PRINT PROCESSING 
							reportMap.put("DetailFontSize","6");
							MiscPrintJasperBuildLogic miscJasper = new MiscPrintJasperBuildLogic(reportMap,reportData,sa);
							JasperPrint newPrint            = miscJasper.BuildMiscPrintJasperReport(reportMap,reportData);
							if(newPrint != null) {
								printCounter++;
								jasperPrintList.add(newPrint);
							}
						} else {
							// DO NORMAL JASPER PROCESSING
							reportName = "/jasper/"+reportJasper;
							System.out.println(reportName);							
							if(reportData.first()) {
								System.out.println(reportData.get_HEADER());
							}
							try {
							// The caller's Session value is copied into each report's own
							// parameter map.
							reportMap.put("Session",(String) parameters.get("Session"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The JTable only wraps the rows, and its header names become the
							// field names the report reads through JRTableModelDataSource.
							JTable student = new JTable(reportData.get_ROWS(),reportData.get_HEADER());
							JasperPrint newPrint = null;
							try {
								newPrint = fillReport(rm.getClass().getResourceAsStream(reportName), reportMap, new JRTableModelDataSource(student.getModel()));
								// fillReport returns null when filling fails, so failed reports
								// are left out of the list.
								if(newPrint != null) {
									printCounter++;
									jasperPrintList.add(newPrint);
								}
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception exception) {
						System.out.println("Error trying to build the "+reportJasper);
						exception.printStackTrace();
					} 
				}   //while(pd.next())
				
				// All collected prints are concatenated into one PDF document in the order their
				// rows were read.
				JRPdfExporter exporterPDF = new JRPdfExporter();
				exporterPDF.setParameter(JRExporterParameter.JASPER_PRINT_LIST, jasperPrintList);
				exporterPDF.setParameter(JRExporterParameter.OUTPUT_STREAM, oStream);
				exporterPDF.exportReport();
			}
			else{
				System.out.println("NO DATA TO PRINT!!!");
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes dataPD in place and returns the same object with its cursor before the first row.
	 * Each cell under a "jtmds-" header must hold a PamsData, which is replaced by a data source
	 * over it; a cell that is not a PamsData is left as it was. Any exception is swallowed, so
	 * partial changes may remain.
	 */
	private PamsData processPD(PamsData dataPD) {
		try {
			if (dataPD.first()) {
				Vector headV = dataPD.get_HEADER();
				dataPD.beforeFirst();
				while (dataPD.next()) {
					// need to look for "jtmds-" in the header and
					// then convert that PD (element in the ROW)
					// to a JRTableModelDataSource
					for (int i = 0; i < headV.size(); i++) {
						String head = (String) headV.get(i);
						if (head.startsWith("jtmds-")) {
							// need to change element of this row to a
							// JRTableModelDataSource
							PamsData data = null;

							try {
								data = (PamsData) (dataPD).getRow().elementAt(i);
							} catch (Exception e) {
								// do nothing, they passed in bad data
								// or
								// the header isn't set correctly
							}
							if (data != null) {
								Vector head2V = data.get_HEADER();
								data.beforeFirst();
								while (data.next()) {
									for (int j = 0; j < head2V.size(); j++) {
										String head2 = (String) head2V.get(j);
										if (head2.startsWith("jtmds-")) {
											// we need to process more data at a
											// lower level
											PamsData nextPD = (PamsData) data.getRow().elementAt(j);
											// Deeper levels recurse, so the innermost tables are
											// converted before the tables that contain them.
											PamsData newPD = processPD(nextPD);
											JRTableModelDataSource jrt2 = jt2jtmds(pd2jt(newPD,null));
											data.getRow().setElementAt(jrt2, j);
										}
									}
								}
								// here is where we remove the "jtmds-" from the str
								// and setElemenAt in header
								for (int k = 0; k < head2V.size(); k++) {
									String head2 = (String) head2V.get(k);
									if (head2.startsWith("jtmds-")) {
										String updatedKey = head2.substring("jtmds-".length());
										head2V.setElementAt(updatedKey, k);
									}
								}

								JRTableModelDataSource jrtablemodel = jt2jtmds(pd2jt(data,null));

								dataPD.getRow().setElementAt(jrtablemodel, i);
							}
						}

					}
				}
				// here is where we remove the "jtmds-" from the str
				// and setElemenAt in header
				for (int i = 0; i < headV.size(); i++) {
					String head = (String) headV.get(i);
					if (head.startsWith("jtmds-")) {
						String updatedKey = head.substring("jtmds-".length());
						headV.setElementAt(updatedKey, i);
					}
				}
			}
			// Rewinding leaves the cursor before the first row, so callers can start with next().
			dataPD.beforeFirst();
		} catch (Exception e) {
			// do nothing
		}
		return dataPD;
	}
	private JRTableModelDataSource jt2jtmds(JTable table){
		return new JRTableModelDataSource(table.getModel());
	}
	private JTable pd2jt(PamsData pd, Vector widths) {
		JTable jt = new JTable(); 
		try {
			jt = new JTable(pd.get_ROWS(),pd.get_HEADER());
			// Every call here passes null widths; a column whose width is missing or not numeric
			// only prints a stack trace.
			if(widths != null && widths.size() > 0) {
				int numCol = jt.getModel().getColumnCount();
				for(int i = 0; i < numCol; i++) {
					try {
						Object aWidth = widths.get(i);
						Integer theWidth;

						if(aWidth instanceof Integer) {
							theWidth = (Integer)aWidth;
						}
						else {
							theWidth = Integer.parseInt(widths.get(i).toString());
						}
						jt.getColumnModel().getColumn(i).setWidth(theWidth);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jt;
	}
	/**
	 * Returns null instead of throwing when filling fails.
	 */
	private JasperPrint fillReport(InputStream reportFile, HashMap curParams, JRTableModelDataSource source) {
		JasperPrint newPrint = null;
		try {
			newPrint = JasperFillManager.fillReport(reportFile, curParams, source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newPrint;
	}

}
