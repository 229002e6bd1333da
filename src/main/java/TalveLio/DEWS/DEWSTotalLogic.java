/*
 * Builds two PDF reports for every district found in the editresults table, comparing a current
 * and a previous school year. The constructor does all the work. It first lists the districts. For
 * each one, getData samples a count of distinct student ids at fixed run dates through each year,
 * and buildReport then merges both years into a combined table and a month-by-month comparison
 * table. Each count comes from getCount, which uses the latest run on or before the sample date.
 * Both reports are filled from compiled Jasper templates on the classpath and written as files.
 */
package TalveLio.DEWS;

import TalveLio.misc.PCLDataLink;

import com.belbetec.PamsDataTypes.Types.PamsData;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

import resource.ResourceManager;

public class DEWSTotalLogic {
	/**
	 * Connection passed to the constructor; runQuery uses it directly for the parameterized
	 * queries, and dlink wraps it for the district query.
	 */
	Connection con = null;
	PCLDataLink dlink = null;
	
	/**
	 * Years are four-digit school-year codes such as "0910": the first two digits give the autumn
	 * year and the last two the spring year. The connection must be assigned before dlink is built
	 * and before getDistricts runs, since both read it.
	 */
	public DEWSTotalLogic(String curryear,String prevyear,Connection con){
		this.con = con;
		dlink = new PCLDataLink(con);
		Vector districtsV = getDistricts();
		processDEWSData(districtsV,curryear,prevyear);
	}
	
	/**
	 * Districts are processed in the order the query returned them. A failure inside getData or
	 * buildReport is printed, and the loop goes on to the next district.
	 */
	private void processDEWSData(Vector districtsV, String curryear,String prevyear){
		System.out.println("Curryear = "+curryear);
		System.out.println("Prevyear = "+prevyear);
		for(int i=0; i<districtsV.size(); i++){
			PamsData currYear = getData(curryear,districtsV.elementAt(i).toString());
			PamsData prevYear = getData(prevyear,districtsV.elementAt(i).toString());
			
			buildReport(currYear,prevYear,districtsV.elementAt(i).toString());
		}
		
	}
	
	/**
	 * Returns one row per sample date that is not in the future, with columns in the header order
	 * below; getCountVector builds rows in the same order. Sample dates fall on the 1st and 15th
	 * from mid-September through the start of June. For "0910", "09/15/20"+"09" gives 09/15/2009
	 * and "01/01/20"+"10" gives 01/01/2010. For the year "0809" only dates from March onward are
	 * sampled.
	 */
	private PamsData getData(String year,String district){
		PamsData result = new PamsData();

		Vector rowV = new Vector(1,1);
		Vector headersV = new Vector(1,1);
		
		headersV.add("erdistrict");
		headersV.add("ermonth");
		headersV.add("count");
		headersV.add("eryear");
		headersV.add("errundate");
		
		try{
			String rundate = "";
			
			// Run dates from September through December use the first year of the school year,
			// January through June the second; dates in the future are skipped
			rundate = "09/15/20"+year.substring(0,2);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
			
			rundate = "10/01/20"+year.substring(0,2);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
			
			rundate = "10/15/20"+year.substring(0,2);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
			
			rundate = "11/01/20"+year.substring(0,2);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
		
			rundate = "11/15/20"+year.substring(0,2);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
					
			rundate = "12/01/20"+year.substring(0,2);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
		
			rundate = "12/15/20"+year.substring(0,2);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
		
			rundate = "01/01/20"+year.substring(2,4);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
	
			rundate = "01/15/20"+year.substring(2,4);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
		
			rundate = "02/01/20"+year.substring(2,4);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
		
			rundate = "02/15/20"+year.substring(2,4);
			if(!year.equals("0809") && checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}

			rundate = "03/01/20"+year.substring(2,4);
			if(checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
			
			rundate = "03/15/20"+year.substring(2,4);
			if(checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
			
			rundate = "04/01/20"+year.substring(2,4);
			if(checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
					
			rundate = "04/15/20"+year.substring(2,4);
			if(checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
			
			rundate = "05/01/20"+year.substring(2,4);
			if(checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
					
			rundate = "05/15/20"+year.substring(2,4);
			if(checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
					
			rundate = "06/01/20"+year.substring(2,4);
			if(checkRunDate(rundate)){
				rowV.addElement(getCountVector(rundate,district,year));
			}
			
			// Header and rows are set only if every date was processed; an exception leaves the
			// result without them.
			result.set_HEADER(headersV);
			result.set_ROWS(rowV);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns each distinct district value, trimmed, with a null read as an empty string. If the
	 * query fails, whatever was collected so far is returned.
	 */
	private Vector getDistricts(){
		System.out.print("Gathering districts ... ");
		Vector tempV = new Vector();
		String sql = "select distinct erdistrict from editresults";
		try{
			ResultSet rs = dlink.executeQuery(sql,false);
			while(rs.next()){
				String districtNumber = rs.getString("erdistrict");
				if(districtNumber == null){districtNumber = "";}
				districtNumber = districtNumber.trim();
				tempV.addElement(districtNumber);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println("done");
		return tempV;
	}
	
	/**
	 * Returns false only when the date parses and lies after the current moment. An unparsable
	 * date is kept, since check starts as true.
	 */
	private boolean checkRunDate(String rundate){
		boolean check = true;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		try{
			Date testDate = sdf.parse(rundate);
			Date todayDate = new Date();
			if(testDate.after(todayDate)){
				check = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return check;
	}
	
	/**
	 * Row layout: district, a month-day label such as "09/15" taken from the first five characters
	 * of the run date, the count as an int, the school year, and the full run date. buildReport
	 * matches the two years on the month-day label.
	 */
	private Vector getCountVector(String rundate, String district, String year){
		Vector dataV = new Vector(1,1);
		String count = getCount(rundate,district);
		int counti = Integer.parseInt(count);
		
		dataV.addElement(district);
		dataV.addElement(rundate.substring(0,5));
		dataV.addElement(counti);
		dataV.addElement(year);
		dataV.addElement(rundate);
		
		return dataV;
	}
	
	/**
	 * Works in two steps. It first finds the most recent run date for the district that is on or
	 * before the sample date, then counts the distinct student ids in the runs of that date. If no
	 * such run exists, the count stays "0".
	 */
	private String getCount(String rundate, String district){
		String count = "0";
		try{
			String dateSql = "select distinct errundate from editresults where errundate <= ? and erdistrict = ? order by errundate desc limit 1";
			ResultSet dateRs = runQuery(dateSql,new String[]{rundate,district});
			String testDate = "";
			if(dateRs.first()){
				testDate = dateRs.getString("errundate");
				if(testDate == null){testDate = "";}
				testDate = testDate.trim();
			}
			// Closing the first statement releases it before the second query is run.
			dateRs.getStatement().close();
			if(!testDate.equals("")){
				String sql = "select count(distinct ersidno) from editresults where errundate = ? and erdistrict = ?";
				ResultSet rs = runQuery(sql,new String[]{testDate,district});
				if(rs.first()){
					count = rs.getString(1);
				}
				rs.getStatement().close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Scroll-insensitive result sets let callers use first() to read the single row.
	 */
	private ResultSet runQuery(String sql, String[] params) throws Exception{
		PreparedStatement ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
		for(int i=0; i<params.length; i++){
			ps.setString(i+1,params[i]);
		}
		return ps.executeQuery();
	}
	
	/**
	 * Writes two files named by district plus a suffix. They go in the directory given by the
	 * talvelio.reports.dir system property, or a default path. The first report lists current-year
	 * rows followed by previous-year rows under the current year's headers.
	 */
	private void buildReport(PamsData currYear, PamsData prevYear,String district){
		try{
			Vector currYearV = new Vector(1,1);
			Vector prevYearV = new Vector(1,1);
			Vector mainV = new Vector(1,1);
			
			currYearV = currYear.get_ROWS();
			for(int i=0; i<currYearV.size(); i++){
				mainV.addElement(currYearV.elementAt(i));
			}
			prevYearV = prevYear.get_ROWS();
			for(int i=0; i<prevYearV.size(); i++){
				mainV.addElement(prevYearV.elementAt(i));
			}
			
			JTable mainT = new JTable(mainV,currYear.get_HEADER());
			HashMap hm = new HashMap();
			ResourceManager rm = new ResourceManager();
			InputStream is = rm.getClass().getResourceAsStream("/jasper/DistrictDEWSTotal.jasper");
			// The parameter map is empty; all data comes from the table model.
			JasperPrint print = JasperFillManager.fillReport(is,hm,new JRTableModelDataSource(mainT.getModel()));
			JasperExportManager.exportReportToPdfStream(print,new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/")+district+"DEWSTotal.pdf"));
			
			//Build Data Report
			Vector headerV = new Vector(1,1);
			Vector dataV = new	Vector(1,1);
			headerV.addElement("esdistrict");
			headerV.addElement("esmonth");
			headerV.addElement("escurryear");
			headerV.addElement("esprevyear");
			headerV.addElement("escurryearcount");
			headerV.addElement("esprevyearcount");
			// For each current-year row, the previous year is rescanned from the start for a row
			// with the same month-day label. If several match, the last one wins. If none match,
			// the previous-year fields stay empty with a count of 0.
			while(currYear.next()){
				String cyear = currYear.getString("eryear");
				String cmonth = currYear.getString("ermonth");
				String ccount = currYear.getString("count");
				if(ccount==null || ccount.trim().equals("")){ccount="0";}
				
				String pyear = "";
				String pmonth = "";
				String pcount = "0";
				prevYear.beforeFirst();
				while(prevYear.next()){
					String testMonth = prevYear.getString("ermonth");
					if(cmonth.equals(testMonth)){
						pyear = prevYear.getString("eryear");
						pmonth = testMonth;
						pcount = prevYear.getString("count");
					}
				}
				
				Vector rowV = new Vector(1,1);
				rowV.addElement(district);
				rowV.addElement(cmonth);
				rowV.addElement(cyear);
				rowV.addElement(pyear);
				// Counts are stored as doubles for the data template. A count that is not numeric
				// raises, and the exception ends this district's reports.
				double ccountd = Double.parseDouble(ccount);
				double pcountd = Double.parseDouble(pcount);
				rowV.addElement(ccountd);
				rowV.addElement(pcountd);
				
				dataV.addElement(rowV);
			}
			
			//Run through prevYear to check for any months it has that there is no equivalent for in curryear
			prevYear.beforeFirst();
			while(prevYear.next()){
				String pyear = prevYear.getString("eryear");
				String pmonth = prevYear.getString("ermonth");
				String pcount = prevYear.getString("count");
				if(pcount==null || pcount.trim().equals("")){pcount="0";}
				
				String cyear = "";
				String cmonth = "";
				String ccount = "0";
				currYear.beforeFirst();
				boolean found = false;
				while(currYear.next()){
					String testMonth = currYear.getString("ermonth");
					if(pmonth.equals(testMonth)){
						found = true;
					}
				}
				Vector rowV = new Vector(1,1);
				if(!found){
					rowV.addElement(district);
					rowV.addElement(pmonth);
					rowV.addElement(cyear);
					rowV.addElement(pyear);
					double ccountd = Double.parseDouble(ccount);
					double pcountd = Double.parseDouble(pcount);
					rowV.addElement(ccountd);
					rowV.addElement(pcountd);
					
					dataV.addElement(rowV);
				}
			}
			
			// The same empty parameter map is reused for the data report.
			JTable dataT = new JTable(dataV,headerV);
			is = rm.getClass().getResourceAsStream("/jasper/DistrictDEWSData.jasper");
			print = JasperFillManager.fillReport(is,hm,new JRTableModelDataSource(dataT.getModel()));
			JasperExportManager.exportReportToPdfStream(print,new FileOutputStream(System.getProperty("talvelio.reports.dir", "/jsuper/reports/")+district+"DEWSData.pdf"));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
