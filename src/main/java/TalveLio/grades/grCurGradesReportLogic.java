/*
 * Builds a per-student current grades report for one school year, district, school and student id,
 * in one of four column layouts chosen by schedType "6", "9", "4" or "8". get_DataHeaders supplies
 * the column labels for a layout. get_DataRows lists the student's sections, takes one grade row
 * per section from SectionTermGrades, and passes those rows to convert_for_display. That method
 * appends period, course and teacher from the newest grades record and reorders each row to match
 * the headers. Both SQL queries go through the PCLDataLink built in the constructor.
 */
package TalveLio.grades;

import TalveLio.misc.PCLDataLink;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class grCurGradesReportLogic {
	
	/**
	 * Prepares every query in this class; if its construction fails, the exception is only printed
	 * and the field stays null.
	 */
	private PCLDataLink dlink;
	
	/**
	 * Header labels per layout; each array's length equals the row length convert_for_display
	 * builds for that layout (15, 13, 18 and 22 columns).
	 */
	public String listTableHeaders6[] = {"PD","COURSE","YEAR","P1","P2","P3","E1","S1","P4","P5","P6","E2","S2","F1","TEACHER"};
	public String listTableHeaders9[] = {"PD","COURSE","YEAR","P1","P2","E1","S1","P3","P4","E2","S2","F1","TEACHER"};
	public String listTableHeaders4[] = {"PD","COURSE","YEAR","P1","E1","S1","P2","E2","S2","F1","P3","E3","S3","P4","E4","S4","F2","TEACHER"};
	public String listTableHeaders8[] = {"PD","COURSE","YEAR","P1","P2","E1","S1","P3","P4","E2","S2","F1","P5","P6","E3","S3","P7","P8","E4","S4","F2","TEACHER"};

	/**
	 * Any exception from creating the PCLDataLink is printed and swallowed, so the object is
	 * always returned.
	 */
	public grCurGradesReportLogic(Connection con)
	{
		try {
			dlink = new PCLDataLink(con);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The four schedType values are distinct, so at most one branch adds labels; any other value
	 * yields an empty vector, and a null schedType throws NullPointerException.
	 */
	public Vector get_DataHeaders(String schedType)
	{
		Vector<String> headers = new Vector<>();
		if(schedType.equals("6"))
		{
			for(int i=0; i<listTableHeaders6.length;i++)
				headers.addElement(listTableHeaders6[i].toString());
		}
		if(schedType.equals("9"))
		{
			for(int i=0; i<listTableHeaders9.length;i++)
				headers.addElement(listTableHeaders9[i].toString());
		}
		if(schedType.equals("4"))
		{
			for(int i=0; i<listTableHeaders4.length;i++)
				headers.addElement(listTableHeaders4[i].toString());
		}
		if(schedType.equals("8"))
		{
			for(int i=0; i<listTableHeaders8.length;i++)
				headers.addElement(listTableHeaders8[i].toString());
		}

		return headers;
	}
	
	/**
	 * The row at index i in gradesData belongs to the section at index i in sectionsV, and
	 * convert_for_display depends on that pairing. conn feeds SectionTermGrades, while this
	 * class's own queries go through dlink.
	 */
	public Vector get_DataRows(Connection conn, String year, String district, String school, String sidno, String schedType)
	{
		Vector gradesData = new Vector<>();//will hold row vectors
		Vector sectionsV = get_sections(year, district, school, sidno);
		// The same empty map is handed to every SectionTermGrades call.
		Map parameters = new HashMap();
		
		for(int i=0; i<sectionsV.size();i++)
		{
			SectionTermGrades mySectionTermGrades = new SectionTermGrades(conn, 
					parameters, district, school, year, sectionsV.elementAt(i).toString(), schedType, true, sidno);
			// Only the first row of each section's data vector is used; an empty data vector makes
			// get(0) throw.
			Vector row = (Vector)mySectionTermGrades.getDataVector().get(0);
			gradesData.addElement(row);
		}
		return convert_for_display(sectionsV,gradesData, year, district, school, sidno, schedType);
		
	}
	
	/**
	 * Returns the non-blank section codes from the student's grades records for that year,
	 * district and school, ordered by local course code.
	 */
	private Vector get_sections(String year,String district,String school, String sidno)
	{
		Vector sectionsV=new Vector();
		// distinct applies to the course and section pair, but only the section is kept, so a
		// section listed under two course codes appears twice.
		String sql="select distinct grcorlocal,grsection from grades " +
				"where grschyear = ?"+
				" and grdistrict = ?"+
				" and grschool = ?"+
				" and grsidno = ?"+
				" order by grcorlocal";
		try (PreparedStatement ps = dlink.prepareStatement(sql, false)) {
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, school);
			ps.setString(4, sidno);
			ResultSet rs = ps.executeQuery();
			// first() checks that at least one row exists and beforeFirst() rewinds, so the while
			// loop still reads the first row; this needs a result set that can move backwards.
			if(rs.first())
			{
				rs.beforeFirst();
				while(rs.next())
				{
					// String.valueOf turns a SQL NULL into the text "null", which is then treated
					// as blank and skipped.
					String section = String.valueOf(rs.getString("grsection")).trim();
					if(section.equals("null"))
						section="";
					if(!section.equals(""))
						sectionsV.addElement(section);
				}
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		return sectionsV;
	}
	
	/**
	 * sectionV and dataV must be index-aligned with equal length; dataV.get(i) is read for every
	 * section index.
	 */
	private Vector convert_for_display(Vector sectionV,Vector dataV,String year,String district,String school,String sidno,String schedType)
	{
		Vector gradesData= new Vector(); //array of row vectors
		// Newest record first, so rs.first() below takes period, course and teacher from the most
		// recent grades row of the section.
		String sql="select grperiod,grcorlocal,grteacher,grrecdate from grades " +
				"where grschyear = ?"+
				" and grdistrict = ?"+
				" and grschool = ?"+
				" and grsidno = ?"+
				" and grsection = ?"+
				" order by grrecdate desc";
		// The first four parameters stay bound for the whole loop; only the section parameter is
		// rebound before each query.
		try (PreparedStatement ps = dlink.prepareStatement(sql, false)) {
			ps.setString(1, year);
			ps.setString(2, district);
			ps.setString(3, school);
			ps.setString(4, sidno);
			for(int i=0; i<sectionV.size(); i++)
			{
				Vector rowV=(Vector)dataV.get(i);
				ps.setString(5, sectionV.elementAt(i).toString());
				ResultSet rs = ps.executeQuery();
				// A section with no matching record is dropped here, so gradesData can be shorter
				// than sectionV.
				if(rs.first())
				{
					String period = String.valueOf(rs.getString("grperiod")).trim();
					if(period.equals("null"))
						period="";
					String corlocal = String.valueOf(rs.getString("grcorlocal")).trim();
					if(corlocal.equals("null"))
						corlocal="";
					String teacher = String.valueOf(rs.getString("grteacher")).trim();
					if(teacher.equals("null"))
						teacher="";
					// Appending at the end assumes each SectionTermGrades row has 20 entries, so
					// period, course and teacher land at indexes 20, 21 and 22.
					rowV.addElement(period);
					rowV.addElement(corlocal);
					rowV.addElement(teacher);
					gradesData.addElement(rowV);
				}
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}
		
		
		// Each layout branch copies a contiguous block of grade columns starting at source index 2
		// and shifts it right by one. This leaves room for period, course and year at the front
		// and puts teacher last.
		Vector formattedData = new Vector();
		
		//each grades row now ends with period (20), course (21) and teacher (22)
		
		if(schedType.equals("6"))
		{
			for(int i=0;i<gradesData.size();i++)//for each row
			{
				//PD,COURSE,YEAR,P1,P2,P3,E1,S1,P4,P5,P6,E2,S2,F1,TEACHER
				//0  1      2    3  4  5  6  7  8  9  10 11 12 13 14
				Vector origRow=(Vector)gradesData.get(i);
				Vector formatRow = new Vector();              
				formatRow.addElement(origRow.elementAt(20).toString());//0
				formatRow.addElement(origRow.elementAt(21).toString());//1
				// The year column comes from the method argument, not from the grades row.
				formatRow.addElement(year);                            //2
				// Source indexes 2 to 12 fill display columns 3 to 13; for example, source 5
				// becomes E1 at column 6.
				formatRow.addElement(origRow.elementAt(2).toString());//3
				formatRow.addElement(origRow.elementAt(3).toString());//4
				formatRow.addElement(origRow.elementAt(4).toString());//5
				formatRow.addElement(origRow.elementAt(5).toString());//6
				formatRow.addElement(origRow.elementAt(6).toString());//7
				formatRow.addElement(origRow.elementAt(7).toString());//8
				formatRow.addElement(origRow.elementAt(8).toString());//9
				formatRow.addElement(origRow.elementAt(9).toString());//10
				formatRow.addElement(origRow.elementAt(10).toString());//11
				formatRow.addElement(origRow.elementAt(11).toString());//12
				formatRow.addElement(origRow.elementAt(12).toString());//13
				formatRow.addElement(origRow.elementAt(22).toString());//14
				formattedData.addElement(formatRow);				
			}
		}
		if(schedType.equals("9"))
		{
			for(int i=0;i<gradesData.size();i++)//for each row
			{
				//PD,COURSE,YEAR,P1,P2,E1,S1,P3,P4,E2,S2,F1,TEACHER
				//0  1      2    3  4  5  6  7  8  9  10 11 12
				Vector origRow=(Vector)gradesData.get(i);
				Vector formatRow = new Vector();               
				formatRow.addElement(origRow.elementAt(20).toString());//0
				formatRow.addElement(origRow.elementAt(21).toString());//1
				formatRow.addElement(year);                            //2
				// Source indexes 2 to 10 fill display columns 3 to 11, so this layout has two
				// columns fewer than layout 6.
				formatRow.addElement(origRow.elementAt(2).toString());//3
				formatRow.addElement(origRow.elementAt(3).toString());//4
				formatRow.addElement(origRow.elementAt(4).toString());//5
				formatRow.addElement(origRow.elementAt(5).toString());//6
				formatRow.addElement(origRow.elementAt(6).toString());//7
				formatRow.addElement(origRow.elementAt(7).toString());//8
				formatRow.addElement(origRow.elementAt(8).toString());//9
				formatRow.addElement(origRow.elementAt(9).toString());//10
				formatRow.addElement(origRow.elementAt(10).toString());//11
				formatRow.addElement(origRow.elementAt(22).toString());//12
				formattedData.addElement(formatRow);				
			}
		}
		if(schedType.equals("4"))
		{
			for(int i=0;i<gradesData.size();i++)//for each row
			{
				//PD,COURSE,YEAR,P1,E1,S1,P2,E2,S2,F1,P3,E3,S3,P4,E4,S4,F2,TEACHER
				//0  1      2    3  4  5  6  7  8  9  10 11 12 13 14 15 16 17
				Vector origRow=(Vector)gradesData.get(i);
				Vector formatRow = new Vector();
				// The row is pre-sized to 18 null slots so setElementAt can write each column by
				// index.
				formatRow.setSize(18);
				
				formatRow.setElementAt(origRow.elementAt(20).toString(),0);
				formatRow.setElementAt(origRow.elementAt(21).toString(),1);
				formatRow.setElementAt(year,2);      			              
				
				// Source indexes 2 to 15 map to columns 3 to 16; for example, source 9 becomes P3
				// at column 10.
				formatRow.setElementAt(origRow.elementAt(2).toString(),3);
				formatRow.setElementAt(origRow.elementAt(3).toString(),4);
				formatRow.setElementAt(origRow.elementAt(4).toString(),5);
				formatRow.setElementAt(origRow.elementAt(5).toString(),6);				
				formatRow.setElementAt(origRow.elementAt(6).toString(),7);
				formatRow.setElementAt(origRow.elementAt(7).toString(),8);
				formatRow.setElementAt(origRow.elementAt(8).toString(),9);
				formatRow.setElementAt(origRow.elementAt(8).toString(),9);
				formatRow.setElementAt(origRow.elementAt(9).toString(),10);				
				formatRow.setElementAt(origRow.elementAt(10).toString(),11);				
				formatRow.setElementAt(origRow.elementAt(11).toString(),12);
				formatRow.setElementAt(origRow.elementAt(12).toString(),13);
				formatRow.setElementAt(origRow.elementAt(13).toString(),14);
				formatRow.setElementAt(origRow.elementAt(14).toString(),15);
				formatRow.setElementAt(origRow.elementAt(15).toString(),16);
				formatRow.setElementAt(origRow.elementAt(15).toString(),16);
				// Teacher is read from source index 22 and always goes to the last column.
				formatRow.setElementAt(origRow.elementAt(22).toString(),17);
				formattedData.addElement(formatRow);
			}
		}
		if(schedType.equals("8"))
		{
			for(int i=0;i<gradesData.size();i++)//for each row
			{
				//PD,COURSE,YEAR,P1,P2,E1,S1,P3,P4,E2,S2,F1,P5,P6,E3,S3,P7,P8,E4,S4,F2,TEACHER
				//0  1      2    3  4  5  6  7  8  9  10 11 12 13 14 15 16 17 18 19 20 21
				Vector origRow=(Vector)gradesData.get(i);
				Vector formatRow = new Vector();
				// Pre-sized to 22 slots, matching listTableHeaders8.
				formatRow.setSize(22);				
				formatRow.setElementAt(origRow.elementAt(20).toString(),0);
				formatRow.setElementAt(origRow.elementAt(21).toString(),1);
				formatRow.setElementAt(year,2);                            
				// Source indexes 2 to 19 map to columns 3 to 20; for example, source 16 becomes E4
				// at column 17, and source 19 becomes F2 at column 20.
				formatRow.setElementAt(origRow.elementAt(2).toString(),3);
				formatRow.setElementAt(origRow.elementAt(3).toString(),4);
				formatRow.setElementAt(origRow.elementAt(4).toString(),5);
				formatRow.setElementAt(origRow.elementAt(5).toString(),6);				
				formatRow.setElementAt(origRow.elementAt(6).toString(),7);
				formatRow.setElementAt(origRow.elementAt(7).toString(),8);
				formatRow.setElementAt(origRow.elementAt(8).toString(),9);
				formatRow.setElementAt(origRow.elementAt(9).toString(),10);
				formatRow.setElementAt(origRow.elementAt(10).toString(),11);				
				formatRow.setElementAt(origRow.elementAt(10).toString(),11);				
				formatRow.setElementAt(origRow.elementAt(11).toString(),12);	//11		
				formatRow.setElementAt(origRow.elementAt(12).toString(),13);	//12				
				formatRow.setElementAt(origRow.elementAt(13).toString(),14);	//13
				formatRow.setElementAt(origRow.elementAt(14).toString(),15);	//14				
				formatRow.setElementAt(origRow.elementAt(15).toString(),16);	//15
				formatRow.setElementAt(origRow.elementAt(16).toString(),17);	//16		
				formatRow.setElementAt(origRow.elementAt(17).toString(),18);	//17
				formatRow.setElementAt(origRow.elementAt(18).toString(),19);	//18
				formatRow.setElementAt(origRow.elementAt(19).toString(),20);	//19
				formatRow.setElementAt(origRow.elementAt(19).toString(),20);	//19			
				formatRow.setElementAt(origRow.elementAt(22).toString(),21);//21
				formattedData.addElement(formatRow);	
			}
		}		

 		// An unknown schedType leaves this empty even when grade rows were found.
 		return formattedData;

		
	}

}
