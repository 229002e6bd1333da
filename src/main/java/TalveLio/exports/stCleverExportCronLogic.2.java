package TalveLio.exports;
import TalveLio.misc.PCLDataLink;
import TalveLio.misc.PCLPamsTokenizer;
import TalveLio.misc.StringUtil;
import TalveLio.misc.getCurrYear;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Builds header descriptors and writes CSV export files. Each header entry is a Vector whose
 * element 0 is the column name.
 */
public class stCleverExportCronLogic{

	/**
	 * vecnumI 1 to 6 selects school, student, teacher, section, enrollment or admin headers; any
	 * other value returns an empty vector. Only element 0 of each entry is read by exportVector.
	 * exportSchoolInfo matches columns by this exact header text, so the two must stay in step.
	 */
	private Vector buildReportsParams(int vecnumI){
		/*
		 * vector to return
		 */
		Vector returnV=new Vector(1, 1);
		try{		
			/*
			put column headers in a vector
			each element of returnV will be a vector whose first element is
			a string column header; for school information it also holds
			a Class to identify the type of column
			*/
			Vector colsV = new Vector(1, 1);
			/*
			based on Vector identifier 'vecnumI'
			construct vector
			*/
			switch(vecnumI){
				/*
				vector for school information
				*/
				case 1:
					// The loop bound decides the columns: twelve are produced, School_id through
					// Principal_email.
					for(int ncolI=0;ncolI<12;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="School_name";
								break;
							case 2:
								headS="State_id";
								break;
							case 3:
								headS="School_address";
								break;
							case 4:
								headS="School_city";
								break;
							case 5:
								headS="School_state";
								break;
							case 6:
								headS="School_zip";
								break;
							case 7:
								headS="School_phone";
								break;
							case 8:
								headS="Low_grade";
								break;
							case 9:
								headS="High_grade";
								break;
							case 10:
								headS="Principal";
								break;
							case 11:
								headS="Principal_email";
								break;
							case 12:
								headS="School_number";
								break;
						}
						/*
						create new vector
						with correct information
						needs two elements: column header and column type
						*/
						colsV=new Vector(1, 1);
						// Only the school headers carry a second element, the column type.
						colsV.addElement(headS);
						colsV.addElement(String.class);

						/*
						add vector to return vector
						*/
						returnV.addElement(colsV);

					}
					/*
					end case 1
					*/
					break;

				/*
				vector for student headers
				*/
				case 2:
					// Twenty-three student columns, indexes 0 to 22.
					for(int ncolI=0;ncolI<23;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						String tipS="";
						String sizeS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Student_id";
								break;
							case 2:
								headS="Student_number";
								break;
							case 3:
								headS="State_id";
								break;
							case 4:
								headS="Last_name";
								break;
							case 5:
								headS="Middle_name";
								break;
							case 6:
								headS="First_name";
								break;
							case 7:
								headS="Gender";
								break;
							case 8:
								headS="Dob";
								break;
							case 9:
								headS="Grade";
								break;
							case 10:
								headS="Race";
								break;
							case 11:
								headS="Hispanic_Latino";
								break;
							case 12:
								headS="Ell_status";
								break;
							case 13:
								headS="Frl_status";
								break;
							case 14:
								headS="Iep_status";
								break;
							case 15:
								headS="Student_zip";
								break;
							case 16:
								headS="Student_email";
								break;
							case 17:
								headS="Contact_name";
								break;
							case 18:
								headS="Contact_type";
								break;
							case 19:
								headS="Contact_phone";
								break;
							case 20:
								headS="Contact_email";
								break;
							case 21:
								headS="Username";
								break;
							case 22:
								headS="Password";
								break;
						}
						/*
						create new vector
						with the column header
						*/
						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 2
					*/
					break;

				/*
				vector for teacher headers
				contains:
				<ol>
				<li>school_id</li>
				<li>teacher id</li>
				<li>teacher number</li>
				<li>state teacher id</li>
				<li>last name</li>
				<li>middle name</li>
				<li>first name</li>
				<li>teacher email</li>
				<li>title</li>
				<li>username</li>
				<li>password</li>
				</ol>
				*/
				case 3:
					// Eleven teacher columns, indexes 0 to 10.
					for(int ncolI=0;ncolI<11;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Teacher_id";
								break;
							case 2:
								headS="Teacher_number";
								break;
							case 3:
								headS="State_teacher_id";
								break;
							case 4:
								headS="Last_name";
								break;
							case 5:
								headS="Middle_name";
								break;
							case 6:
								headS="First_name";
								break;
							case 7:
								headS="Teacher_email";
								break;
							case 8:
								headS="Title";
								break;
							case 9:
								headS="Username";
								break;
							case 10:
								headS="Password";
								break;
						}
						/*
						create new vector
						with the column header
						*/
						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 3
					*/
					break;

				/*
				vector for section headers
				stored elements in order:
				school_id
				section id
				teacher_id
				section_name
				grade_name
				course_name
				course_number
				period_name
				subject
				term_name
				start_date 
				end_date
				*/
				case 4:
					// Twelve section columns. The header text is taken from the switch, not from
					// the list above.
					for(int ncolI=0;ncolI<12;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Section_id";
								break;
							case 2:
								headS="Teacher_id";
								break;
							case 3:
								headS="Name";
								break;
							case 4:
								headS="Grade";
								break;
							case 5:
								headS="Course_name";
								break;
							case 6:
								headS="Course_number";
								break;
							case 7:
								headS="Period";
								break;
							case 8:
								headS="Subject";
								break;
							case 9:
								headS="Term_name";
								break;
							case 10:
								headS="Term_start";
								break;
							case 11:
								headS="Term_end";
								break;
						}
						/*
						create new vector
						with the column header
						*/

						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 4
					*/
					break;
				/*
				vector for sections enrollments headers
				stored elements in order:
				school id
				section_id
				student_id
				*/
				case 5:
					// Three enrollment columns.
					for(int ncolI=0;ncolI<3;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Section_id";
								break;
							case 2:
								headS="Student_id";
								break;
						}
						/*
						create new vector
						with the column header
						*/

						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 5
					*/
					break;
				/*
				vector for admin headers
				stored elements in order:
				school id
				staff_id
				email
				first name
				last name
				title
				username
				password
				*/
				case 6:
					// Eight admin columns.
					for(int ncolI=0;ncolI<8;ncolI++){
						/*
						string to hold column header
						*/
						String headS="";
						/*
						based on column#
						set String with correct header
						*/
						switch(ncolI){
							case 0:
								headS="School_id";
								break;
							case 1:
								headS="Staff_id";
								break;
							case 2:
								headS="Admin_email";
								break;
							case 3:
								headS="First_name";
								break;
							case 4:
								headS="Last_name";
								break;
							case 5:
								headS="Admin_title";
								break;
							case 6:
								headS="Username";
								break;
							case 7:
								headS="Password";
								break;							
						}
						/*
						create new vector
						with the column header
						*/

						colsV=new Vector(1, 1);
						colsV.addElement(headS);
						returnV.addElement(colsV);
					}
					/*
					end case 6
					*/
					break;
				/*
				end switch
				*/
			};
		/*
		end try
		*/
		}catch(Exception buildtblvector){
			/*
			display error
			*/
			System.out.println("in method 'buildReportsParams', exception buildtblvector is:  "+buildtblvector.toString());
			buildtblvector.printStackTrace();
			// A failure discards any headers already built, so callers get an empty vector rather
			// than a partial one.
			returnV=new Vector(1, 1);
		/*
		end catch
		*/
		}
		return returnV;
	/*
	end buildReportsParams()
	*/
	}
	/**
	 * exports a vector to a file with the specified name.
	 * @param fileName - name of the file to create, appended to 'exportpathS'.  If the file already exists it is overwritten.
	 * @param indataV - input data vector
	 * @param inheadV - vector information with the columns to export
	 * @param exportpathS - path the file name is appended to
	 * <p>
	 * The primary elements used from the vector stored in each position of inheadV are: 
	 * <ol>
	 * <li>0 = column header</li>
	 * </ol>
	 * The row information is stored in vectors of field data that are stored in 'indataV':
	 * <ol>
	 * <li>'indataV' is an input vector of vectors with one vector for each row that is to be exported.</li>
	 * <li>Each vector in 'indataV' must be a vector with one element for each column in the exported data set.</li>
	 * 
	 * </ol>
	 * Several things should be kept in mind about this (exportVector) export method.
	 * <ol>
	 * <li>This method does NOT support exporting a 'long' data set as the input vector with all of the data is stored in memory and the size
	 * of the data set is proportional to the amount of memory required.</li> 
	 * <li>The order of the vectors in 'indataV' need to be kept synchronized with the vectors of 'inheadV'.  In other words, the first element of 'inheadV' is regarded as the first element
	 * to be exported and the first element in each vector within 'indataV' should contain the field data for first field to be exported.
	 * </li>
	 * <li>This also means that the order of 'indataV' and 'inheadV' is what controls the number and order of the
	 * columns to be exported.</li>
	 * <li>The string stored in position [0] of each vector of inheadV is used as the column header.</li>
	 * <li>The vectors stored at the position within vector 'indataV' is logically the next row of data to be exported.</li>
	 * <li>The element at position [0] in the vectors in 'indataV', corresponding to position[0] of 'inheadV', is the column data stored in
	 * the column identified with the string in the first element at position [0] in 'inheadV'</li>
	 * </ol>
	 * <p>The exported file is always a Comma Separated Value or CSV file.</p>
	 * <ul>
	 * <li>Exports always begin with a header line.</li>
	 * <li>The elements in the header line are delimited by double quotes, Example:  "Header","Header2","Header3"</li>
	 * <li>Each of header elements is comma separated.</li>
	 * <li>The header line is followed with carriage return ASCII 13</li>
	 * <li>The exported data lines follows and the same rules apply for the delimiters.</li>
	 * <li>Field data is delimited with double quotes, Example: "Hello","Goodbye"</li>
	 * <li>All fields are delimited by double quotes even if they are blank</li>
	 * <li>Blank field data written as consecutive double quotes Example: "Hi","","bye"</li>
	 * <li>Each column is followed with a comma except the last column is NOT.</li>
	 * <li>Double quotes inside the values are removed.</li>
	 * <li>Each data row is terminated with carriage return ASCII 13</li>
	 * </ul>
	 */
	private void exportVector(String fileName, Vector indataV, Vector inheadV, String exportpathS){
		// Every failure is printed to the console and swallowed, so the caller never receives an
		// exception. A blank name or an empty header vector returns before any file is opened.
		try{
			// A null name is turned into blank here so the blank check below rejects it.
			if(fileName==null){fileName="";}
			fileName=fileName.trim();
			/*
			if file name is blank post a message to the
			console and return
			*/
			if(fileName.equals("")){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID EXPORT FILE 'NAME'");
				System.out.println("**************************************************");
				return;
			}else{
				System.out.println("**************************************************");
				System.out.println("GOING TO EXPORT FILENAME:  "+fileName);
				System.out.println("**************************************************");
			}
			/*
			if input header vector is null OR empty
			post a message to the console and return
			*/
			if(inheadV==null || inheadV.size()<1){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, INVALID HEADERS FOUND");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("**************************************************");
				return;
			}
			/*
			build fully qualified file name by combining path
			and filename.
			*/
			fileName=exportpathS+fileName;
			if(fileName==null){fileName="";}
			fileName=fileName.trim();
			/*
			open file FileWriter
			*/
			FileWriter myFile = new FileWriter(fileName);
			/*
			File used to out put
			*/
			File outPut = new File(fileName);
			/*
			create new file
			*/
			outPut.createNewFile();
			/*
			if file is NOT a file
			post a message to the console and return
			*/
			if(outPut.isFile()!=true){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO CREATE OUTPUTFILE");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("**************************************************");
				return;
			}
			/*
			writes text to a character-output stream
			using PrintWriter()
			to open PrintWriter
			*/
			PrintWriter pw;
			/*
			begin try/catch block
			*/
			try{
				pw = new PrintWriter(myFile);
			/*
			catch and display errors
			*/
			}catch(Exception printWREx){
				System.out.println("**************************************************");
				System.out.println("UNABLE TO EXPORT THE DATA, UNABLE TO WRITE TO OUTPUTFILE");
				System.out.println("FILENAME WAS:  "+fileName);
				System.out.println("**************************************************");
				return;
			}
			/*
			number of rows in the input data vector
			*/
			int rowcntI=indataV.size();
			/*
			### writing out header ###
			
			hold column header information to write out
			instantiate new string buffer
			*/
			StringBuffer houtS = new StringBuffer();
			/*
			for each column in the input header
			*/
			for(int col=0; col<inheadV.size(); col++){
				/*
				build column NAME using header name
				*/
				String valS=((Vector)inheadV.elementAt(col)).elementAt(0).toString();
				/*
				if the column name is null the set to blank
				*/
				if(valS==null){valS="";}
				/*
				trim it
				*/
				valS=valS.trim();
				// Double quotes are removed, not escaped, so a value can never close its own
				// quoting. For example, He said "hi" is written as "He said hi". Commas stay
				// inside the quotes.
				valS=valS.replaceAll("\"","");
				/*
				if its not the first column, precede the value with a comma (example "col1","col2")
				and write value between quotes separate
				*/
				if(col>0){
					houtS.append(",");
				}
				houtS.append("\""+valS+"\"");
			}
			/*
			when done with writing columns, append carriage return
			*/
			houtS.append("\r");
			/*
			print the complete header to the PrintWriter
			*/
			pw.print(houtS);
			/*
			null houtS
			*/
			houtS=null;
			/*
			### writing out data rows ###
			
			temporary vector to hold row data
			*/
			Vector tV=new Vector(1,1);
			/*
			display a message that we are writing out a number of rows, end output with 'done'
			*/
			System.out.print("Writing out: "+rowcntI+" rows...");
			/*
			for each row in the input parameter vector
			*/
			for(int i=0; i<rowcntI; i++){
				/*
				string buffer to hold output
				*/
				StringBuffer outS = new StringBuffer();
				/*
				tV is vector to hold row data from below
				*/
				tV=new Vector(1,1);
				/*
				get 'row' of data
				*/
				try{
					// If the element is not a Vector the cast fails and tV stays the empty vector.
					// The column loop below then throws on the first column.
					tV=(Vector)indataV.elementAt(i);
				}catch(Exception getfirstvecrecerr2){
					System.out.println("exception getfirstvecrecerr2 is:  "+getfirstvecrecerr2.toString());
				}
				/*
				### write out one row within indataV ###
				
				for each column in the input header write the column value
				*/
				for(int col=0; col<inheadV.size(); col++){
					/*
					get the value for the column
					*/
					String valS=tV.elementAt(col).toString();
					/*
					if value is null then set it to blank
					*/
					if(valS==null){valS="";}
					/*
					trim it
					*/
					valS=valS.trim();
					valS=valS.replaceAll("\"","");
					/*
					if its not the first column, precede the value with a comma (example "col1","col2")
					and write value between quotes separate
					*/
					if(col>0){
						outS.append(",");
					}
					outS.append("\""+valS+"\"");
				}
				/*
				when done with writing columns, append carriage return
				*/
				outS.append("\r");
				/*
				write out record to the PrintWriter
				*/
				pw.print(outS);
				/*
				null outS
				*/
				outS=null;
			}
			System.out.println("done");
			/*
			close the output writers
			*/
			try{
				// Flush and close the PrintWriter first. Closing it also closes the FileWriter it
				// wraps, so the later myFile.close() has nothing left to release.
				pw.flush();
				pw.close();
                pw=null;
			}catch(Exception closeoldpw){
				System.out.println("in method 'exportTable()', exception closeoldpw is:  "+closeoldpw.toString());
				closeoldpw.printStackTrace();
			}
			try{
				myFile.close();
                myFile=null;
			}catch(Exception closeoldmyFile){
				System.out.println("in method 'exportTable()', exception closeoldmyFile is:  "+closeoldmyFile.toString());
				closeoldmyFile.printStackTrace();
			}
			try{
				outPut=null;
			}catch(Exception closeoldoutPut){
				System.out.println("in method 'exportTable()', exception closeoldoutPut is:  "+closeoldoutPut.toString());
				closeoldoutPut.printStackTrace();
			}
			/*
			post success/file name created message to console
			*/
			System.out.println("**************************************************");
			System.out.println("SUCCESSFULY CREATED OUTPUT FILE WITH FOLLOWING NAME:");
			System.out.println("FILENAME WAS:  "+fileName);
			System.out.println("**************************************************");
			fileName=null;
		}catch(Exception allEx){
			System.out.println("in 'exportTable()', exception allEx is:  "+allEx.toString());
			System.out.println("unable to create the export file");
			System.out.println("**************************************************");
			System.out.println("PROBLEM CREATING ONE OF THE EXPORT FILES...");
			try{
				System.out.println("FILENAME WAS:  "+fileName);
			}catch(Exception dispexpfnameerr){
				System.out.println("in 'exportTable()', exception dispexpfnameerr is:  "+dispexpfnameerr.toString());
			};
			System.out.println("**************************************************");
		};
	/*
	end exportVector()
	*/
	}
	/**
	 * get the date using getCurrYear().
	 * @param dlink reference for DataLink.
	 * @return <b>String</b> - the trimmed date, blank if it could not be read.
	 */
	private String getDate(PCLDataLink dlink){
		// Returns blank, never null. Failures, including a null dlink, are printed and leave the
		// result blank.
		String year = "";
		try{			
			/*
			create getCurrYear object
			with the connection of dlink
			get date
			*/
			getCurrYear gy = new getCurrYear(dlink.getConnection());
			year = gy.getDate();
			gy=null;
		}catch(Exception getcurryr){
			getcurryr.printStackTrace();
		};
		if(year==null){year="";}
		year = year.trim();
		return year;
	}
	/**
	 * build and return vector of the unique school numbers of the sponsors.<br />
	 * @param schoolYearS <b>String</b> - year of data
	 * @param schoolDistrictS <b>String</b> - district of data
	 * @param debugBool <b>boolean</b> - if true write the query to console
	 * @param dlink reference for DataLink so datalink methods can be called.
	 * @param remapschHM <b>HashMap</b> - remaps school number (passed in) to another school number
	 * @return <b>Vector</b> - vector of 3 character school numbers, empty on error.
	 */
	private Vector getSchools(String schoolYearS, String schoolDistrictS, boolean debugBool, PCLDataLink dlink, HashMap remapschHM){
		/*
		vector to hold school numbers
		created locally so we can do logic on the information after it is retrieved
		*/
		Vector schV = new Vector(1, 1);
		try{
			/*
			cleanse inputs
			*/
			schoolYearS=(schoolYearS==null)?"":schoolYearS.trim();
			schoolDistrictS=(schoolDistrictS==null)?"":schoolDistrictS.trim();
			/*
			build query
			get school information for the indicated data set
			*/
			String queryS="SELECT DISTINCT spschool FROM sponsor WHERE spyear = ? AND spdistrict = ? AND (spschool IS NOT NULL AND spschool <> '' AND spschool <> '000') ORDER BY spschool";
			/*
			format query string, execute the query, check for results
			resultset for schools query
			*/
			ResultSet sRS = null;
			PreparedStatement sPS = dlink.prepareStatement(queryS, false);
			sPS.setString(1, schoolYearS);
			sPS.setString(2, schoolDistrictS);
			String schnoS="";
			/*
			perform query to get a list of schools
			*/
			try{
				/*
				execute the query
				*/
				if (debugBool) {System.out.println("query to get schools is:  "+sPS.toString());}
				sRS = sPS.executeQuery();
			}catch(Exception e1){
				/*
				query failed, close and return the empty vector
				*/
				e1.printStackTrace();
				try{
					// sRS is still null when the query itself failed, so this close throws and is
					// ignored. Only the statement gets closed.
					sRS.close();
					sRS=null;
				}catch(Exception closesrserr){}
				try{
					sPS.close();
					sPS=null;
				}catch(Exception closespserr){}
				return schV;
			}
			try{
				// A false result from first() means no rows, which leaves an empty vector.
				if(sRS!=null && sRS.first()){
					do{
						/*
						get school number from resultset
						*/
						schnoS=StringUtil.scrub(sRS.getString("spschool"));
						/*
						pad it out to 3 bytes
						*/
						if(!schnoS.equals("")){
							while(schnoS.length()<3){
								schnoS="0"+schnoS;
							}
							/*
							add school# to vector of unique school#'s
							*/
							if(!schV.contains(schnoS)){
								schV.addElement(schnoS);
							}
						}
					/*
					advance record pointer
					*/
					}while(sRS.next());
				}else{
					schV=new Vector(1,1);
				}
			}catch(Exception e1){
				// Any read error discards the schools gathered so far and returns an empty vector.
				e1.printStackTrace();
				schV=new Vector(1,1);
			}
			// Both the success path and the read-error path reach these closes.
			try{
				sRS.close();
				sRS=null;
			}catch(Exception closesrserr){}
			try{
				sPS.close();
				sPS=null;
			}catch(Exception closespserr){}
			
		/*
		end try
		*/
		}catch(Exception e){
			e.printStackTrace();
			schV=new Vector(1,1);
		}
		return schV;
	
	
	/*
	end getSchools()
	*/
	}
	/**
	 * method to export the school information to a CSV file.<br />
	 * @param inoutfileS <b>String</b> - name of output file
	 * @param yearS <b>String</b> - year of data
	 * @param distS <b>String</b> - district of data
	 * @param schlistS <b>String</b> - comma separated list of schools to export ('999', '998')
	 * @param dlink reference for DataLink so datalink methods can be called.
	 * @param schoolRptinfoV <b>Vector</b> - vector of school export report information
	 * @param pathS <b>String</b> - path to write files
	 * @param remapschHM <b>HashMap</b> - remaps school number (passed in) to another school number; remapped schools are not exported
	 * @param schoolgradesHM <b>HashMap</b> with grade levels of students to export by school.  Key is school# and Value is vector of grade levels.  Primarily used to find lowest/highest low/high grade levels to export.
	 * @param skipSchoolsS <b>String</b> - comma separated list of schools in '999' format to not export.
	 */
	private void exportSchoolInfo(String inoutfileS, String yearS, String distS, String schlistS, PCLDataLink dlink, Vector schoolRptinfoV, String pathS, HashMap remapschHM, HashMap schoolgradesHM, String skipSchoolsS){
		// Schools are exported in the order of schlistS. Skipped, remapped and unknown schools are
		// dropped, and a file is always attempted, even when no school qualifies.
		try{
			/*
			vector to contain school data
			*/
			Vector tschoolV=new Vector(1,1);
			/*
			clean up output file name
			read school information
			*/
			if(inoutfileS==null){inoutfileS="";}
			inoutfileS = inoutfileS.trim();
			HashMap schHM = new HashMap();
            // If reading fails the map stays empty, so no school matches and only the blank row is
            // written.
            try{schHM=readSchoolsInformation(yearS, distS, schlistS, dlink);}catch(Exception readSchFldErr){readSchFldErr.printStackTrace();}
			if(schHM==null){
				schHM=new HashMap();
			}
			try{
			
				/*
				lowest and highest grade level by school#
				*/
				HashMap schlowgdslvlHM = new HashMap();
				HashMap schhighgdslvlHM = new HashMap();
				try{
					// A null schoolgradesHM throws here and is caught at the catch below. Both
					// maps stay empty and every school falls back to the grades in its own info.
					if(!schoolgradesHM.isEmpty()){
						/*
						iterator over the school numbers
						*/
						Iterator sIT = schoolgradesHM.keySet().iterator();
						int scntI=0;
						String connectorS=" and case when ";
						while(sIT.hasNext()){
							String schnumS = sIT.next().toString().trim();
							if(!schnumS.equals("")){
								/*
								get grade level information for this school
								*/
								Vector gdsV=(Vector)schoolgradesHM.get(schnumS);
								// Grade vectors are taken as sorted: element 0 is the lowest and
								// the last element the highest. For example, ["03","04","05"]
								// gives low "03" and high "05". An empty vector throws and stops
								// filling the maps for the schools not yet reached.
								schlowgdslvlHM.put(schnumS,gdsV.elementAt(0).toString());
								schhighgdslvlHM.put(schnumS,gdsV.elementAt(gdsV.size()-1).toString());
							}
						}
					}
				}catch(Exception lowgderr){
					lowgderr.printStackTrace();
				}
				/*
				tokenize list of schools
				and build one row for each school to export
				*/
				PCLPamsTokenizer ptok = new PCLPamsTokenizer(schlistS,",");
				while(ptok.hasMoreTokens()){
					String schS = ptok.nextToken();
					// Tokens may carry quotes, as in '7', which are stripped before padding to
					// three characters, giving 007. Numbers of three or more characters are
					// unchanged.
					schS = schS.replaceAll("'","");
					if(!schS.equals("") && schS.length()<3){while(schS.length()<3){schS="0"+schS;}}
					/*
					continue if this school is in the skip list
					*/
					try{if(skipSchoolsS.contains("'"+schS+"'")){continue;}}catch(Exception skiperr){skiperr.printStackTrace();}
					String setlowgdS = "";
					String sethighgdS = "";
					try{if(schlowgdslvlHM.containsKey(schS)){setlowgdS = (String)schlowgdslvlHM.get(schS);}}catch(Exception err){err.printStackTrace();}
					try{if(schhighgdslvlHM.containsKey(schS)){sethighgdS = (String)schhighgdslvlHM.get(schS);}}catch(Exception err){err.printStackTrace();}
					
					// A school is written only when it has info and is not a key of remapschHM.
					// School_id goes through remapschool, while School_number keeps the padded
					// number from the list.
					if(schHM.containsKey(schS) && remapschHM.containsKey(schS)==false){
						// Layout of a school info entry as read here: 0 name, 1 address, 2 city, 3
						// state, 4 zip, 5 zip extension, 6 and 7 phone parts, 8 to 10 principal
						// name parts, 11 principal email, 12 vector of grades.
						Vector sinfoV =(Vector)schHM.get(schS);
						/*
						grades in school
						*/
						Vector gradesV = (Vector)sinfoV.elementAt(12);
						/*
						school row to add
						*/
						Vector colsV = new Vector(1,1);
						/*
						for each column get column name and put correct value in it
						*/
						for(int nI=0; nI<schoolRptinfoV.size();nI++){
							
							Vector rptV = (Vector)schoolRptinfoV.elementAt(nI);
							String hS = rptV.elementAt(0).toString();
							if(hS==null){hS="";}
							hS = hS.trim();
							rptV=null;
							/*
							School_id
							School_name
							State_id
							School_address
							School_city
							School_state
							School_zip
							School_phone
							Low_grade
							High_grade
							Principal
							Principal_email
							School_number
							*/
							if(hS.equals("School_id")){
								colsV.addElement(remapschool(remapschHM,schS));
							}else if(hS.equals("School_name")){
								try{colsV.addElement(sinfoV.elementAt(0).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("State_id")){
								// State_id is always written blank.
								colsV.addElement("");
							}else if(hS.equals("School_address")){
								try{colsV.addElement(sinfoV.elementAt(1).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_city")){
								try{colsV.addElement(sinfoV.elementAt(2).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_state")){
								try{colsV.addElement(sinfoV.elementAt(3).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_zip")){
								String zipS = "";
								try{zipS = sinfoV.elementAt(4).toString();
								String zip4S = sinfoV.elementAt(5).toString();
								// The zip extension is appended without a separator, so "12345"
								// and "6789" become "123456789".
								if(!zip4S.equals("")){zipS=zipS+zip4S;}
								}catch(Exception err){err.printStackTrace();}
								if(!zipS.equals("")){zipS = numbersOnly(zipS);}
								colsV.addElement(zipS);
							}else if(hS.equals("School_phone")){
								String phoneS = "";
								try{phoneS = sinfoV.elementAt(6).toString();
								// If element 7 fails, phoneS keeps element 6 alone.
								phoneS = phoneS+sinfoV.elementAt(7).toString();}catch(Exception err){err.printStackTrace();}
								if(!phoneS.equals("")){phoneS = numbersOnly(phoneS);}
								colsV.addElement(phoneS);
							}else if(hS.equals("Low_grade")){
								// Low grade is decided in this order: default -1, then the first
								// grade in the school info, then the override from schoolgradesHM
								// when non-blank. The result then goes through convertGrade.
								String lowgdS="-1";
								try{lowgdS = (String)gradesV.elementAt(0).toString();lowgdS=lowgdS.trim();}catch(Exception err){err.printStackTrace();}
								try{if(!setlowgdS.equals("")){lowgdS=setlowgdS;}}catch(Exception err){err.printStackTrace();}
								lowgdS = convertGrade(lowgdS);
								colsV.addElement(lowgdS);
							}else if(hS.equals("High_grade")){
								// Same order as Low_grade, with a default of 12 and the last grade
								// in the school info.
								String uppergdS="12";
								try{uppergdS = (String)gradesV.elementAt(gradesV.size()-1).toString();uppergdS=uppergdS.trim();}catch(Exception err){err.printStackTrace();}
								try{if(!sethighgdS.equals("")){uppergdS=sethighgdS;}}catch(Exception err){err.printStackTrace();}
								uppergdS = convertGrade(uppergdS);
								colsV.addElement(uppergdS);
							}else if(hS.equals("Principal")){
								String pnameS = "";
								try{pnameS = sinfoV.elementAt(8).toString();
								// Later name parts are added with one space, and only when
								// non-blank. For example, "Ann", "" and "Lee" give "Ann Lee".
								if(sinfoV.elementAt(9).toString()!=null){if(!sinfoV.elementAt(9).toString().equals("")){pnameS=pnameS+" "+sinfoV.elementAt(9).toString();}}
								if(sinfoV.elementAt(10).toString()!=null){if(!sinfoV.elementAt(10).toString().equals("")){pnameS=pnameS+" "+sinfoV.elementAt(10).toString();}}
								}catch(Exception err){err.printStackTrace();}
								colsV.addElement(pnameS);
							}else if(hS.equals("Principal_email")){
								try{colsV.addElement(sinfoV.elementAt(11).toString());}catch(Exception err){err.printStackTrace();colsV.addElement("");}
							}else if(hS.equals("School_number")){
								colsV.addElement(schS);
							}
						/*
						end for nI
						*/
						}
						/*
						add school to vector
						*/
						tschoolV.addElement(colsV);
						/*
						reset vector to null for new row
						*/
						colsV=null;
					}
				
				}
				// With no exportable school, one row of blank values is added. The file then still
				// holds the header line followed by "","",... for every column.
				if(tschoolV==null || tschoolV.size()<1){
					/*
					school row to add (blank to write headers)
					*/
					Vector colsV = new Vector(1,1);
					for(int nI=0; nI<schoolRptinfoV.size();nI++){colsV.addElement("");}
					/*
					add school to vector
					*/
					tschoolV.addElement(colsV);
					/*
					reset vector to null for new row
					*/
					colsV=null;
				}
				/*
				write out the school rows
				*/
				try{
					exportVector(inoutfileS,tschoolV,schoolRptinfoV, pathS);
				}catch(Exception disptblerr){
					System.out.println("in method 'exportSchoolInfo', exception 'disptblerr' is:  "+disptblerr.toString());
					disptblerr.printStackTrace();
				}
			}catch(Exception testschrserr){
				System.out.println("in method 'exportSchoolInfo', exception 'testschrserr' is:  "+testschrserr.toString());
				testschrserr.printStackTrace();
			}
			/*
			end export
			*/
		}catch(Exception e){
			System.out.println("in method 'exportSchoolInfo', exception 'e' is:  "+e.toString());
			e.printStackTrace();
		}
	}
}
